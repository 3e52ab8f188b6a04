/*
 * Configures an Anko alert that cannot be dismissed, confirming that data for the IDPEL shown in
 * the activity was saved; OK finishes that activity.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import org.jetbrains.anko.AlertBuilder

class AmrInputOfflenSimpanAlert(private val activity: AmrInputOfflenActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.title = "Informasi"
        // txtIDPEL is read when invoke runs, so the message shows the field's value at that
        // moment.
        alert.message = "Data Pemeriksaan P2TL IDPEL : ${activity.findViewById<TextView>(R.id.txtIDPEL).text} berhasil disimpan."
        alert.isCancelable = false

        alert.positiveButton("OK") {
            activity.finish()
        }
    }
}
