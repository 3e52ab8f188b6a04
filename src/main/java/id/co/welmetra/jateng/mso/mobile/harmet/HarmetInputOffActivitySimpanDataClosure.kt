/*
 * Fills the success dialog for harmetInputOffActivity, and its OK button finishes the activity.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

import org.jetbrains.anko.AlertBuilder

class HarmetInputOffActivitySimpanDataClosure(private val     activity: harmetInputOffActivity): Function1<AlertBuilder<DialogInterface>, Unit>
{
    override fun invoke(builder: AlertBuilder<DialogInterface>)
    {
        builder.apply {
            title = "Informasi"
            // The IDPEL is read from txtIDPEL when invoke runs, so changes to the field after that
            // point do not alter the message.
            message = "Data Ganti Meter Idpel : " + activity.findViewById<TextView>(R.id.txtIDPEL).text + " berhasil disimpan."
            isCancelable = false
            positiveButton("OK") {
                activity.finish()
            }
        }
    }
}
