/*
 * Fills a GPS warning dialog for harmetInputOffActivity.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class HarmetInputOffActivityOnCreateClosure(private val activity: harmetInputOffActivity):      Function1<AlertBuilder<DialogInterface>, Unit>
{
    override fun invoke(builder: AlertBuilder<DialogInterface>)
    {
        builder.apply {
            title = "Warning"
            message = "GPS harus diaktifkan sebelum menggunakan menu ini"
            // The dialog cannot be cancelled, so its only button, which finishes the activity, is
            // the only way out of the screen.
            isCancelable = false
            positiveButton("OK") {
                activity.finish()
            }
        }
    }
}
