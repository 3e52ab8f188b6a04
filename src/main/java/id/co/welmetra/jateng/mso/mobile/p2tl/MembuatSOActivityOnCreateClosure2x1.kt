/*
 * Fills an Anko alert builder with a non-cancelable information dialog saying that the SO number
 * has not been created yet; OK only closes it.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object MembuatSOActivityOnCreateClosure2x1 : (AlertBuilder<DialogInterface>) -> Unit{
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.message = "Nomor SO Belum di Buat"
        builder.title = "Information"
        builder.isCancelable = false
        builder.positiveButton("OK"){

        }
    }
}
