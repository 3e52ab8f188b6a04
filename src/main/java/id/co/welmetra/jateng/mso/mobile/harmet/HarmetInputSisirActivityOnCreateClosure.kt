/*
 * Builds a non-cancelable GPS-required warning whose OK button finishes the held activity.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetInputSisirActivityOnCreateClosure(activity: HarmetInputSisirActivity) : Function1<AlertBuilder<DialogInterface>, Unit> {
    val activity: HarmetInputSisirActivity

    init {
        this.activity = activity
    }

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        with(builder)
        {
            title = "Warning"
            message = "GPS harus diaktifkan sebelum menggunakan menu ini"
            // The user cannot dismiss this warning without the activity being finished.
            isCancelable = false
            positiveButton("OK") {
                activity.finish()
            }
        }

    }
}
