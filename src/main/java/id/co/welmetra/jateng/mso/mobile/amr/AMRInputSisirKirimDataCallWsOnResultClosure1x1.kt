/*
 * Fills an Anko alert builder with a non-cancelable success dialog that names the saved IDPEL
 * given as result; pressing OK finishes the activity that was passed in.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class AMRInputSisirKirimDataCallWsOnResultClosure1x1 (private val sisir: AMRInputSisir, private val result : String) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.apply {
            title = "Informasi"
            message = "Data Pemeriksaan IDPEL : " + result + " berhasil disimpan."
            isCancelable = false
            positiveButton("OK") { sisir.finish() }
        }
    }

}
