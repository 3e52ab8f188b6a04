/*
 * Fills an Anko alert builder with a non-cancelable dialog that shows an exception's message.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SegelActivityCariPelangganCallWsOnResultClosure1x3(private val exception: Exception) : (AlertBuilder<out DialogInterface>)->Unit{

    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.run {
            title = "Exception"
            // toString turns a null message into the text null instead of failing.
            message = exception.message.toString()
            isCancelable = false
            positiveButton("OK"){

            }
        }
    }
}
