/*
 * Configures an Anko alert that reports the held exception's message and cannot be cancelled,
 * closing only through its OK button.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class YanHarActivityUploadFileOffClosure3(private val e: Exception) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(dialog: AlertBuilder<out DialogInterface>) {
        dialog.apply {
            title = "Exception"
            // A null message appears as the text "null".
            message = e.message.toString()
            isCancelable = false
            positiveButton("OK", UploadFileOffOkListener)
        }
    }
}
