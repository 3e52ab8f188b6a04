/*
 * Configures an Anko alert telling the user that GPS must be on; it cannot be dismissed, and OK
 * closes the given activity.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Implements the function type that Anko's alert block takes, so an instance can be passed
 * wherever that lambda is expected.
 */
class AmrInputOfflenGpsAlert(private val activity: AmrInputOfflenActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Warning"
        builder.message = "GPS harus diaktifkan sebelum menggunakan menu ini"
        builder.isCancelable = false

        builder.positiveButton("OK") {
            activity.finish()
        }
    }
}
