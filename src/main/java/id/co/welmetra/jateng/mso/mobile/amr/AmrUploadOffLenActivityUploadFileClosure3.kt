/*
 * Configures an Anko alert so the wrapped exception's message is shown in a dialog that cannot be
 * cancelled.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class AmrUploadOffLenActivityUploadFileClosure3(private val e: Exception) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {

        with(builder){

            title = "Exception"
            // toString() turns a null message into "null" instead of throwing.
            message = e.message.toString()
            isCancelable = false
            positiveButton("OK") { }
        }
    }
}
