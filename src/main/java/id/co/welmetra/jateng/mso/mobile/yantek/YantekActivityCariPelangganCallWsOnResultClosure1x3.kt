/*
 * Fills an Anko alert builder with a Parse Error dialog that shows the raw reply text pResult
 * unchanged.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class YantekActivityCariPelangganCallWsOnResultClosure1x3(private val pResult: String): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Parse Error"
            message = pResult
            // Back presses and outside touches do not close it, so only OK does.
            isCancelable = false
            positiveButton("OK") {  }
        }
    }
}
