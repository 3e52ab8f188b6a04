/*
 * Configures a Warning alert telling the user that GPS must be turned on before this menu is used.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SegelActivityOnCreateClosure(private val activity: SegelActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Warning"
        builder.message = "GPS harus diaktifkan sebelum menggunakan menu ini"
        builder.isCancelable = false
        // Pressing OK finishes the given SegelActivity, so the user cannot stay on the screen
        // without GPS.
        builder.positiveButton("OK") { activity.finish() }
    }

}
