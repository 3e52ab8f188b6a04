/*
 * Builds a non-cancelable GPS warning dialog for AMRInputByDate. Its only exit is OK, which closes
 * the screen through GpsWarningOkListener.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class AMRInputByDateOnCreateClosure(val inputByDate: AMRInputByDate) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Warning"
        builder.message = "GPS harus diaktifkan sebelum menggunakan menu ini"
        builder.isCancelable = false

        val gpsWarningOkListener = GpsWarningOkListener(this)
        builder.positiveButton("OK",  gpsWarningOkListener)
    }
}
