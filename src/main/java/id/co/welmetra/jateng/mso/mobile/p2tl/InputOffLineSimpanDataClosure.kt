/*
 * Configures a non-cancelable alert confirming that data was saved, and pressing OK closes the
 * activity.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import org.jetbrains.anko.AlertBuilder

class InputOffLineSimpanDataClosure(private val activity: InputOffLine) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(p1: AlertBuilder<out DialogInterface>): Unit = p1.run {
        title = "Informasi"
        // The text is read once, when the dialog is built, so txtIDPEL must be in the activity's
        // layout or reading its text throws.
        message = "Data Pemeriksaan P2TL IDPEL : " +
                activity.findViewById<TextView>(R.id.txtIDPEL).text + " berhasil disimpan."

        isCancelable = false
        positiveButton("OK") {
            activity.finish()
        }
    }

}
