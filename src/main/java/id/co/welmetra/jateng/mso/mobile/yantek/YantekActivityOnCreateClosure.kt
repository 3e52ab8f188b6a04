/*
 * Configures a non-cancelable warning that GPS must be turned on before this menu is used;
 * pressing OK finishes the given YantekActivity, so the user leaves the screen.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class YantekActivityOnCreateClosure(private val activity: YantekActivity): ((AlertBuilder<DialogInterface>) -> Unit) {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.apply {
            title = "Warning"
            message = "GPS harus diaktifkan sebelum menggunakan menu ini"
            isCancelable = false
            positiveButton("OK") { activity.finish() }
        }
    }
}
