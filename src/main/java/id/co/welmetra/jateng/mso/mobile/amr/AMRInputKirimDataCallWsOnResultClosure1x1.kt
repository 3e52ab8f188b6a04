/*
 * Fills a dialog confirming that the sent inspection data was saved. The given result text is
 * shown as the IDPEL, the dialog cannot be cancelled, and OK finishes the AMRInput screen.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class AMRInputKirimDataCallWsOnResultClosure1x1(
        private val input: AMRInput,
        private val result: String) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<DialogInterface>) {
        it.title = "Informasi"
        it.message = "Data Pemeriksaan IDPEL : " + result + " berhasil disimpan."
        it.isCancelable = false
        it.positiveButton("OK") {
            input.finish()
        }
    }
}
