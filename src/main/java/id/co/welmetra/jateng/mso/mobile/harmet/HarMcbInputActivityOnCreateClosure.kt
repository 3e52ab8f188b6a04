/*
 * Builds a non-cancelable warning that GPS must be enabled before this menu is used. Tapping OK
 * finishes the given activity, so the screen closes instead of continuing.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class HarMcbInputActivityOnCreateClosure(private val activity: HarMcbInputActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.apply {
            title = "Warning"
            message = "GPS harus diaktifkan sebelum menggunakan menu ini"
            isCancelable = false
            positiveButton("OK") {
                activity.finish()
            }
        }
    }
}
