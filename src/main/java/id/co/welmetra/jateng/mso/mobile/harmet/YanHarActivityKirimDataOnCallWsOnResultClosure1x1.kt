/*
 * Fills in an Anko alert reporting that the identifier passed in as result was stored, with that
 * string placed inside the message.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class YanHarActivityKirimDataOnCallWsOnResultClosure1x1(private val result: String) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Informasi"
        builder.message = "IDPEL/No.Meter : $result berhasil disimpan."
        // Back presses and outside taps cannot dismiss it, so only OK closes it.
        builder.isCancelable = false
        builder.positiveButton("OK") { }
    }
}
