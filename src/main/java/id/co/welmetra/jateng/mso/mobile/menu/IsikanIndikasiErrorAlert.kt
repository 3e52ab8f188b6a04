/*
 * Builds a non-cancelable Error alert showing the msg of the AMRInput.Hasil held in hasil, with
 * IsikanIndikasiErrorAlertOk on OK.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface
import id.co.welmetra.jateng.mso.mobile.amr.AMRInput
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder

internal class IsikanIndikasiErrorAlert(private val hasil: Ref.ObjectRef<*>) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Error"
            // The element is cast when invoke runs, so any other type, or null, makes the cast
            // throw.
            message = (hasil.element as AMRInput.Hasil).msg
            isCancelable = false
            positiveButton(
                "OK",
                IsikanIndikasiErrorAlertOk
            )
        }
    }

}
