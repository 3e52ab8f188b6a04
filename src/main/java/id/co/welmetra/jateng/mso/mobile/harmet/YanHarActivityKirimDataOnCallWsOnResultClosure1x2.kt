/*
 * Fills in an Anko error alert whose message is the msg field of the given send result, shown
 * unchanged.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class YanHarActivityKirimDataOnCallWsOnResultClosure1x2(private val hasil: YanHarActivity.HasilKirimData) : Function1<AlertBuilder<DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Error"
        builder.message = hasil.msg
        // The dialog cannot be cancelled, so OK is the only way to close it.
        builder.isCancelable = false
        builder.positiveButton("OK") { }
    }
}
