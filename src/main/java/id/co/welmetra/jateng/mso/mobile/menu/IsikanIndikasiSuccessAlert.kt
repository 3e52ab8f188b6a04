/*
 * Builds a non-cancelable Informasi alert with IsikanIndikasiSuccessAlertOk on OK. The message
 * embeds jrec's element as it is when invoke runs, not when the instance is built.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder

internal class IsikanIndikasiSuccessAlert(private val jrec: Ref.IntRef) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Informasi"
            message = "Data Berhasil disimpan ${jrec.element} Record"
            isCancelable = false
            positiveButton(
                "OK",
                IsikanIndikasiSuccessAlertOk
            )
        }
    }

}
