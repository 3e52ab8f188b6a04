/*
 * Fills in an Anko alert titled for a parse failure, with the result string shown as its message
 * exactly as received.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class YanHarActivityKirimDataOnCallWsOnResultClosure1x3(private val result: String) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Parse Error"
        builder.message = result
        // Back presses and outside taps are blocked, so only OK closes it.
        builder.isCancelable = false
        builder.positiveButton("OK") { }
    }
}
