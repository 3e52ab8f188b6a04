/*
 * A stateless alert saying the Idpel/No.Meter field must not be empty, titled Info, closed only by
 * OK.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object YanHarActivityOnCreateClosure4x1 : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        // Differs from the 3x1 text only by the space before the exclamation mark.
        builder.message = "Idpel/No.Meter Pelanggan tidak boleh kosong !"
        builder.title = "Info"
        builder.isCancelable = false
        builder.positiveButton("OK") {}
    }
}
