/*
 * Builds the Informasi dialog that shows figures passed in as strings and finishes the login only
 * after OK is pressed. On OK it saves the user fields and an isLogin flag to activity.pref, starts
 * MMenu, then writes lastKirimAktivasi again into the preferences file named by
 * activity.PREFS_NAME. Because setCancelable(false) blocks the back button and outside taps,
 * nothing is saved or started until the user confirms.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import org.jetbrains.anko.AlertBuilder
import java.util.Calendar

internal class LoginActivityProsesLoginCallWsOnResultClosure1x2(
    private val activity: LoginActivity,
    private val mjto: String,
    private val mtemu: String,
    private val mprsn: String,
    private val mUsername: String,
    private val mNama: String,
    private val mUnit: String,
    private val mRole: String,
    private val mPesan: String
) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.setTitle("Informasi")
        // With mjto "10", mtemu "2" and mprsn "20", the message reads "Jml. TO : 10 Plg," then
        // "Jml.Temuan : 2 Plg (20%)" on separate lines.
        builder.setMessage("Pemeriksaan 1 Minggu Lalu " + "\nJml. TO : " + mjto + " Plg, " + "\nJml.Temuan : " + mtemu + " Plg" + " (" + mprsn + "%)")
        builder.setCancelable(false)
        builder.positiveButton("Ok") {
            val pref = activity.pref!!
            pref.edit()
                .putString("username", mUsername)
                .putString("nama", mNama)
                .putString("unit", mUnit)
                .putString("role", mRole)
                .putString("mesg", mPesan)
                .putString("lastKirimAktivasi", Calendar.getInstance().time.toString())
                .putBoolean("isLogin", true)
                .commit()

            val mainIntent = Intent(activity.applicationContext, MMenu::class.java)
            activity.startActivity(mainIntent)

            activity.getSharedPreferences(activity.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("lastKirimAktivasi", Calendar.getInstance().time.toString())
                .commit()
        }
    }
}
