/*
 * Fills an Anko alert builder for a non-cancelable dialog that shows the given exception's message
 * with a single OK button.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class YantekActivityUploadFileOffClosure3(val e:Exception) : (AlertBuilder<out DialogInterface>) ->Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Exception"
        // toString turns a null exception message into the text "null".
        builder.message = e.message.toString()
        builder.isCancelable = false
        builder.positiveButton("OK", UploadExceptionAlertOk)
    }

}
