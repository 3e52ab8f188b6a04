/*
 * Fills in an Anko alert warning that GPS must be enabled. The dialog cannot be cancelled, and its
 * single OK button opens the system location source settings screen. It uses the activity's
 * startActivity, because with(activity) makes the activity the receiver.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import org.jetbrains.anko.AlertBuilder

internal class P2tlActivityOnCreateClosure(private val activity: P2tlActivity): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>)  {
        with(activity){
            builder.title = "Warning"
            builder.message = "GPS harus diaktifkan sebelum menggunakan aplikasi ini"
            builder.isCancelable = false
            builder.positiveButton("OK") {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
    }
}
