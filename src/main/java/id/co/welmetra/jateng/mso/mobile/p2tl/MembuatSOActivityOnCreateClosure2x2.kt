/*
 * Fills an Anko alert builder with a non-cancelable error dialog saying that the customer ID must
 * not be empty; OK only closes it.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object MembuatSOActivityOnCreateClosure2x2 : (AlertBuilder<DialogInterface>) -> Unit{
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
       builder.message ="Id Pelanggan tidak boleh kosong!"
       builder.title = "Error"
       builder.isCancelable = false
       builder.positiveButton("OK"){

       }
    }
}
