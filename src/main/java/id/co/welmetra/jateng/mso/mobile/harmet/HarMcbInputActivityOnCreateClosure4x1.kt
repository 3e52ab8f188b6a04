/*
 * Fills an Anko alert builder with a fixed error title, a fixed message and a single OK button.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object HarMcbInputActivityOnCreateClosure4x1 : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            message = "IdPel tidak boleh kosong!"
            title = "Error"
            // Not cancelable, so a back press or a tap outside the dialog does not dismiss it.
            isCancelable = false
            positiveButton(
                    "OK",
                    HarMcbInputActivityOnCreateClosure4x1x1
            )
        }
    }
}
