/*
 * Configures a non-cancelable Anko alert titled Exception that displays the message of the
 * exception it holds.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SegelActivityUploadFileOffClosure3(private val e: Exception) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Exception"
        // When the exception message is null, toString turns it into the text null.
        builder.message = e.message.toString()
        builder.isCancelable = false
        builder.positiveButton("OK") { }
    }
}
