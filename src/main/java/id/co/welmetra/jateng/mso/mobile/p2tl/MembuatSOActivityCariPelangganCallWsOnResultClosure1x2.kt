/*
 * Fills an Anko alert builder with a non-cancelable Parse Error dialog whose message is the
 * pResult string as given.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class MembuatSOActivityCariPelangganCallWsOnResultClosure1x2(private val pResult: String) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
            builder.setTitle("Parse Error");
            builder.setMessage(pResult)
            builder.setCancelable(false)
            // The OK handler is empty, so choosing it triggers no further action.
            builder.positiveButton("OK") {

            }
    }
}
