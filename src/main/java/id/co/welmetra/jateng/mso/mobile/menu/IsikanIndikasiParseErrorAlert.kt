/*
 * Builds a non-cancelable Parse Error alert that shows pResult verbatim; back and outside taps
 * cannot close it, so OK is the only way out.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class IsikanIndikasiParseErrorAlert(private val pResult: String) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Parse Error"
            message = pResult
            isCancelable = false
            positiveButton(
                "OK",
                IsikanIndikasiParseErrorAlertOk
            )
        }
    }

}
