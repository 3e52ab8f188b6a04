/*
 * Builds the success alert shown after inspection data is sent, naming the IDPEL value passed in;
 * pressing OK finishes the input activity held by the callback.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface

class AMRInputByDateKirimDataCallWsOnResultClosure1x1(private val callback: AMRInputByDateKirimDataCallWsClosure, private val result: String) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<DialogInterface>) {
        p1.title = "Informasi"
        p1.message = "Data Pemeriksaan IDPEL : " + result + " berhasil disimpan."
        p1.isCancelable = false
        p1.positiveButton("OK") {
            callback.inputByDate.finish()
        }
    }
}
