/*
 * Builds a warning dialog saying that GPS must be turned on. The dialog cannot be cancelled, so
 * its OK button, which closes the AMRInput screen, is the only way out.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class AMRInputOnCreateClosure(val amrInput: AMRInput) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder){
            title = "Warning"
            message = "GPS harus diaktifkan sebelum menggunakan menu ini"
            isCancelable = false
            positiveButton("OK", AMRInputOnCreatePositiveClick(this@AMRInputOnCreateClosure))
        }
    }
}
