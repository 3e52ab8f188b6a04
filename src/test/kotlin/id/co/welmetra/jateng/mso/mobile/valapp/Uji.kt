/*
 * Shared steps for the screen tests. They cover building screens under Robolectric, following the
 * screen an activity started last, signing in with a single role flag and going through MMenu, and
 * reading the latest alert. They also play the device parts: GPS, location, storage and the
 * barcode scanner. Several helpers read intents that Robolectric recorded, so they only work after
 * the click that started the screen or the request.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.widget.AdapterView
import android.widget.GridView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import id.co.welmetra.jateng.mso.mobile.menu.MMenu
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Helpers for the VALAPP, SEGEL, YANTEK and dashboard tests. */
object Uji {
    /**
     * setup() takes the screen through creation to a resumed, visible state. When an intent is
     * given, it is the one the screen's getIntent() returns.
     */
    fun <T : Activity> buka(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    /** Opens the screen that [dari] started last, after checking it is [cls]. */
    fun <T : Activity> lanjut(dari: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so a second call for the same start
        // gives null, and the !! fails.
        val i = TestEnv.nextStarted(dari)!!
        assertEquals(cls.name, i.component!!.className)
        return buka(cls, i)
    }

    /** Signs in with a role whose only MMenu tile is role flag [flag], and opens MMenu. */
    fun dariMMenu(flag: Int, user: String = "petugas1", unit: String = "52110"): Activity {
        // Ten dot-separated flags, with flag 0 and the given flag set to "1". For example, flag 5
        // gives "1.0.0.0.0.1.0.0.0.0".
        val role = (0..9).joinToString(".") { if (it == flag || it == 0) "1" else "0" }
        TestEnv.signIn(role, user, unit)
        return buka(MMenu::class.java)
    }

    fun klik(lv: AdapterView<*>, pos: Int) {
        // A fresh row view is built from the adapter and passed as the clicked view, so the item
        // listener gets the same position and id as a real tap.
        lv.performItemClick(lv.adapter.getView(pos, null, lv), pos, lv.adapter.getItemId(pos))
    }

    fun klikTile(a: Activity, pos: Int, cls: Class<out Activity>): Activity {
        val g = a.findViewById<GridView>(R.id.gridView)
        klik(g, pos)
        return lanjut(a, cls)
    }

    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()
    /**
     * getLatestAlertDialog returns the most recent alert even after it is dismissed. Without any
     * alert the result is "".
     */
    fun pesan(): String = dialog()?.let { shadowOf(it).message.toString() } ?: ""
    fun tungguPesan(teks: String) = TestEnv.waitFor { pesan().contains(teks) }

    fun gps(on: Boolean) {
        val lm = TestEnv.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Both the GPS and the network providers are switched together.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    fun lokasi(lat: Double, lng: Double, provider: String = LocationManager.GPS_PROVIDER, acc: Float = 5f) {
        val lm = TestEnv.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The fix gets the current time and, unless given, a 5 m accuracy. simulateLocation hands
        // it to the listeners registered with LocationManager.
        val l = Location(provider).apply { latitude = lat; longitude = lng; accuracy = acc; time = System.currentTimeMillis() }
        shadowOf(lm).simulateLocation(l)
    }

    fun izin() {
        // The public Pictures directory is created so that it exists before any screen asks for
        // it.
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).mkdirs()
        TestEnv.grantPermissions()
    }

    /** Plays the barcode screen: hands back [teks] as "msoText". */
    fun pindai(a: Activity, teks: String) {
        // The original request intent is passed back, so the result reaches the screen with the
        // request code it used.
        val i = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(i.intent, Activity.RESULT_OK, Intent().putExtra("msoText", teks))
    }
}
