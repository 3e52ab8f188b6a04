/*
 * Builds a blocking Anko warning that GPS must be switched on, and finishes the given activity
 * once the user presses OK.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class YanHarActivityOnCreateClosure(private val activity: YanHarActivity) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Warning"
        builder.message = "GPS harus diaktifkan sebelum menggunakan menu ini"
        builder.isCancelable = false
        builder.positiveButton("OK") {
            // Because the dialog cannot be cancelled, pressing OK and finishing the activity is
            // the only exit.
            activity.finish()
        }
    }
}
