/*
 * Stateless singleton that fills a non-cancelable Error alert with a fixed message saying the Id
 * Pelanggan may not be empty; OK only dismisses.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object HitungPengukuranAPPOnCreateClosure3x1 : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.message = "Id Pelanggan tidak boleh kosong!"
        builder.title = "Error"
        builder.isCancelable = false
        builder.positiveButton("OK") {  }
    }
}
