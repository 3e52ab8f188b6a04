/*
 * Configures an alert builder as a non-cancelable warning that GPS must be on before this menu is
 * used; pressing OK finishes the OffLineSisirActivity this object holds.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class OffLineSisirGpsDialog constructor(
        val activity: OffLineSisirActivity
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder) {
            setTitle("Warning")
            setMessage("GPS harus diaktifkan sebelum menggunakan menu ini")
            setCancelable(false)
            positiveButton("OK", OffLineSisirGpsOkListener(this@OffLineSisirGpsDialog))
        }
    }


}
