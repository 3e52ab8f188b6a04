/*
 * Fills an Anko alert builder for the activity held by the closure. The alert cannot be cancelled.
 * YA writes isLogin false into the activity's PREFS_NAME preferences and then finishes every
 * activity in the task, while Tidak only dismisses the alert.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

/**
 * Logout confirmation of the HARMET menu: YA clears the login flag and closes the app.
 */
class HarmetActivityInisiasiMenuClosure2x1(private val closure: HarmetActivityInisiasiMenuClosure2) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        val activity = closure.activity
        builder.title = "Konfirmasi"
        builder.message = "Apakah Anda yakin ingin keluar dari aplikasi?"
        builder.isCancelable = false
        builder.positiveButton("YA") {
            // commit writes synchronously, so the cleared flag is stored before finishAffinity
            // takes the task down.
            activity.getSharedPreferences(activity.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("isLogin", false).commit()
            activity.finishAffinity()
        }
        builder.negativeButton("Tidak") {}
    }
}
