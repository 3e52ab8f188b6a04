/*
 * A singleton Info alert whose message differs from the one in SegelActivityOnCreateClosure3x1
 * only by the space before the exclamation mark.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object SegelActivityOnCreateClosure4x1 : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.message = "Idpel/No.Meter Pelanggan tidak boleh kosong !"
        builder.title = "Info"
        builder.isCancelable = false
        builder.positiveButton("OK") { }
    }
}
