/*
 * Fills an Anko alert builder with a fixed, non-cancelable message whose OK button does nothing.
 * As an object, one shared instance serves every call.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object YantekDisplayActivityOnCreateClosure3x1 : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Informasi"
        builder.message = "Alasan ditolak harus diisi"
        builder.isCancelable = false
        builder.positiveButton("OK") {
        }
    }

}
