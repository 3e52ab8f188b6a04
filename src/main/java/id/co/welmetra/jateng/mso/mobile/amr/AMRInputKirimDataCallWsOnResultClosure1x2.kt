/*
 * Fills a dialog with the server's msg from a send-data reply. The dialog cannot be cancelled, and
 * its OK handler is empty, so the screen stays open.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class AMRInputKirimDataCallWsOnResultClosure1x2(private val hasil: AMRInput.HasilKirimData) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<DialogInterface>) {
        it.title = "Error"
        it.message = hasil.msg
        it.isCancelable = false
        it.positiveButton("OK") {

        }
    }
}
