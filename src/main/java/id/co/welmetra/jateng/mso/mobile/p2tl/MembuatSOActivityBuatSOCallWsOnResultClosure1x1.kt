/*
 * Fills an Anko alert builder with a non-cancelable Error dialog showing the msg of the given
 * HasilSO result.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class MembuatSOActivityBuatSOCallWsOnResultClosure1x1(private val hasil: MembuatSOActivity.HasilSO) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.setTitle("Error");
        builder.setMessage(hasil.msg)
        builder.setCancelable(false)
        // OK has an empty handler, so pressing it triggers no further action.
        builder.positiveButton("OK") {

        }
    }
}
