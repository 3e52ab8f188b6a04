/*
 * Stateless singleton that fills an alert builder with a non-cancelable error dialog saying the
 * customer IDPEL or meter number must not be empty.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object YantekActivityOnCreateClosure2x1: ((AlertBuilder<DialogInterface>) -> Unit) {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.apply {
            message = "Idpel/No.Meter Pelanggan tidak boleh kosong!"
            title = "Error"
            isCancelable = false
            positiveButton("OK") { }
        }
    }
}
