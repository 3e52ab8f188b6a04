/*
 * Opens every activity in the manifest under Robolectric with one shared set of string extras,
 * against WsStandIn, online, with permissions granted and a signed-in user. It fails with a list
 * of each class whose setup threw.
 */
package id.co.welmetra.jateng.mso.mobile

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllScreensTest {

    /** Every activity in the manifest opens, with the extras its callers send, without a resource or inflate error. */
    @Test fun everyDeclaredScreenOpens() {
        // The service comes up first so mso.ws.host already points at it when a screen calls out.
        val ws = TestEnv.startWs()
        TestEnv.online(true)
        TestEnv.grantPermissions()
        TestEnv.signIn("0.1.1.1.1.1.1.1.1.0", "admin01", "52110")
        val extras = mapOf("idpel" to "521100100001", "nama" to "Sutrisno Wibowo", "alamat" to "Jl. Melati 1", "tarifdaya" to "R1/1300",
                "nohar" to "GM/52120/000001", "nometer" to "45012300011", "nomorto" to "TO/52110/000001", "lat" to "-6.9", "lng" to "110.4",
                "fakm" to "1", "thbuat" to "2015", "gdtiang" to "GD01/T05", "gardutiang" to "GD01/T05", "nometerbr" to "", "merktype" to "",
                "telpon" to "0812", "sisakwh" to "10", "idlapor" to "1", "uservalidasi" to "valapp01", "tglvalidasi" to "2026-06-20",
                "tgl" to "18-12-2026", "sebab" to "0", "petugas" to "admin01", "ket" to "-", "hari" to "1")
        val pm = TestEnv.context.packageManager
        // mapNotNull keeps only failures: null for a screen that set up, and the class name with
        // the exception for one that threw; catching Throwable also takes in errors such as
        // inflate failures.
        val failed = pm.getPackageInfo(TestEnv.context.packageName, PackageManager.GET_ACTIVITIES).activities!!.mapNotNull { info ->
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name) as Class<out Activity>
            val intent = Intent(TestEnv.context, cls).apply { extras.forEach { (k, v) -> putExtra(k, v) } }
            try {
                Robolectric.buildActivity(cls, intent).setup()
                null
            } catch (e: Throwable) {
                "${cls.simpleName}: $e"
            }
        }
        ws.stop()
        // Comparing against the empty string puts every failing screen, one per line, into the
        // assertion message.
        assertEquals("", failed.joinToString("\n"))
    }
}
