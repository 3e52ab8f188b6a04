/*
 * Fills an Anko alert builder with a non-cancelable Exception dialog reporting the message of the
 * given exception.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class MembuatSOActivityBuatSOCallWsOnResultClosure1x3(private val e: Exception) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.setTitle("Exception");
        // Calling toString on a null message yields the text "null", so an exception without a
        // message still produces a dialog.
        builder.setMessage(e.message.toString())
        builder.setCancelable(false)
        builder.positiveButton("OK") {

        }
    }
}
