/*
 * Sets up an Anko alert dialog for SisirTOActivity that cannot be cancelled, so its OK button is
 * the only way out. That button opens the system location-source settings screen and then calls
 * the activity's onBackPressed.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

import org.jetbrains.anko.AlertBuilder

internal class SisirTOActivityOnCreate1(val activity: SisirTOActivity) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder : AlertBuilder<out DialogInterface>): Unit {
        builder.title = "Warning"
        builder.message = "GPS harus diaktifkan sebelum menggunakan menu ini"
        builder.isCancelable = false
        builder.positiveButton("OK", SisirTOActivityOnCreate11(this))
        return Unit
    }

    private inner class SisirTOActivityOnCreate11(private val activity: SisirTOActivityOnCreate1) : Function1<DialogInterface, Unit> {

        override fun invoke(p1: DialogInterface): Unit {
            // The NEW_TASK flag is required because the intent is started from the application
            // context rather than from an activity.
            activity.activity.applicationContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            activity.activity.onBackPressed()
            return Unit
        }
    }
}
