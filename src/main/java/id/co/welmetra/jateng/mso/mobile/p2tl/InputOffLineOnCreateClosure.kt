/*
 * Configures an Anko alert telling the user that GPS must be enabled, and pressing its single
 * button closes the given activity.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class InputOffLineOnCreateClosure(private val activity: InputOffLine) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(p1: AlertBuilder<out DialogInterface>) = p1.run {
        title = "Warning"
        message = "GPS harus diaktifkan sebelum menggunakan menu ini"
        // This blocks dismissal by back-press or outside tap, so OK is the only way out.
        isCancelable = false
        positiveButton("OK") {
            activity.finish()
        }
    }

}
