/*
 * Fills an Anko alert builder with a non-cancelable Error dialog displaying the msg field of the
 * given HasilKirimSO result.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class MembuatSOActivityCheckOutCallWsOnResultClosure1x2(private val hasil: MembuatSOActivity.HasilKirimSO) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.setTitle("Error");
        builder.setMessage(hasil.msg)
        builder.setCancelable(false)
        // Unlike the success dialog, OK here leaves the activity open.
        builder.positiveButton("OK") {

        }
    }
}
