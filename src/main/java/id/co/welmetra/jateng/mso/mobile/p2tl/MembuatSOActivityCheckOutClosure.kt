/*
 * Fills an Anko alert builder with a non-cancelable Information dialog stating that the SO cart is
 * still empty.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object MembuatSOActivityCheckOutClosure : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.setTitle("Information");
        builder.setMessage("Keranjang SO Masih Kosong.. ")
        builder.setCancelable(false)
        // The empty handler means OK triggers no further action.
        builder.positiveButton("OK") {

        }
    }
}
