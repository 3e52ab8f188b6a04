/*
 * Fills an Anko alert builder with an Exception dialog that shows the message of the caught
 * exception.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class YantekActivityCariPelangganCallWsOnResultClosure1x4(private val e: Exception): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Exception"
            // A null message becomes the text null here instead of failing.
            message = e.message.toString()
            isCancelable = false
            positiveButton("OK") {  }
        }
    }
}
