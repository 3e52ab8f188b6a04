/*
 * Configures the GPS warning dialog for HarmetActivity as a function applied to Anko's
 * AlertBuilder, adding one OK button.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

import org.jetbrains.anko.AlertBuilder

class HarmetActivityOnCreateClosure(
    private val activity: HarmetActivity
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Warning"
        builder.message = "GPS harus diaktifkan sebelum menggunakan aplikasi ini"
        // Back press and outside taps cannot close the dialog, so OK is the only way out.
        builder.isCancelable = false
        builder.positiveButton("OK") {
            // Open the system location settings so GPS can be turned on
            val intent =
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            activity.startActivity(intent)
        }
    }
}
