/*
 * Fills in an Anko alert that reports a caught exception to the user in a dialog that cannot be
 * cancelled.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class YanHarActivityKirimDataOnCallWsOnResultClosure1x4(private val e: Exception) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Exception"
        // If the message is null, toString yields the text "null" instead of failing.
        builder.message = e.message.toString()
        builder.isCancelable = false
        builder.positiveButton("OK") { }
    }
}
