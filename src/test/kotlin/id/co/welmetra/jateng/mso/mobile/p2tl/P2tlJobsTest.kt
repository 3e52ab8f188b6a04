package id.co.welmetra.jateng.mso.mobile.p2tl

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import wsstub.WsStandIn
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The P2TL jobs, each started from P2tlActivity's menu as MMenu opens it. */
@RunWith(RobolectricTestRunner::class)
class P2tlJobsTest {
    private lateinit var ws: WsStandIn
    private val app get() = TestEnv.context
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))

    @Before fun setUp() {
        ws = TestEnv.startWs()
        TestEnv.online(true)
        shadowOf(TestEnv.context as android.app.Application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
    }

    @After fun tearDown() = ws.stop()

    private fun admin() = TestEnv.signIn("0.1.1.1.1.1.1.1.1.0", username = "admin01", unit = "52110")
    private fun user() = TestEnv.signIn("2.1.0.0.0.0.0.0.0.0", username = "p2tl01", unit = "52110")

    /** P2tlActivity, then the menu rows at the given positions, one screen after another. */
    private fun menu(vararg pos: Int): Activity {
        var a: Activity = Robolectric.buildActivity(P2tlActivity::class.java).setup().get()
        for ((n, p) in pos.withIndex()) a = tap(a, if (n == 0) R.id.lvMenu else R.id.lvSubMenu, p)
        return a
    }

    private fun tap(from: Activity, list: Int, pos: Int): Activity {
        TestEnv.waitFor { (from.findViewById<ListView>(list).adapter?.count ?: 0) > pos }
        from.findViewById<ListView>(list).performItemClick(null, pos, pos.toLong())
        return open(from)
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(from: Activity): Activity {
        val i = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    }

    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<Button>(id).performClick())
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun dialog(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let {
        shadowOf(it).title.toString() + "|" + shadowOf(it).message }
    private fun waitDialog(part: String) = TestEnv.waitFor { dialog()?.contains(part) == true }
    private fun waitList(a: Activity, id: Int, n: Int = 1) =
            TestEnv.waitFor { (a.findViewById<ListView>(id).adapter?.count ?: 0) >= n }
    private fun sent(endpoint: String) = ws.received.filter { it.first == endpoint }.map { it.second }
    private fun uploads(endpoint: String) = ws.uploads.filter { it.first == endpoint }.map { it.second }

    /** The camera: answers the capture request with a small JPEG at EXTRA_OUTPUT. */
    private fun photo(a: Activity, btn: Int) {
        click(a, btn)
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.action)
        val out = File(req.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out)
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent())
    }

    private fun fix() = lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -6.9; longitude = 109.1; accuracy = 5f })

    @Test fun pencarianListsCustomersOfTheOrderAndOpensInfoWithMap() {
        user()
        val cari = menu(0)
        TestEnv.waitFor { cari.findViewById<android.widget.Spinner>(R.id.spinnere).adapter != null }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        click(cari, R.id.btnCari)
        waitList(cari, R.id.lvHasilPencarian, 3)
        assertEquals("TO/52110/000001", sent("atadirac.aspx").single()["user"])
        val info = tap(cari, R.id.lvHasilPencarian, 0)
        assertEquals("521100100001", text(info, R.id.txtInfoIDPEL))
        click(info, R.id.btnDirection)
        assertTrue(shadowOf(info).nextStartedActivity.data.toString().startsWith("google.navigation:q="))
    }

    @Test fun membuatSoBasketCheckoutAndDelete() {
        admin()
        val so = menu(0, 0)
        click(so, R.id.btnCheckuot)
        waitDialog("Keranjang masih kosong")
        click(so, R.id.btnBuatSO)
        TestEnv.waitFor { text(so, R.id.txtSO).startsWith("SO/52110/") }
        type(so, R.id.EdtIDPEL, "521100100001")
        click(so, R.id.btnCariIdpel)
        TestEnv.waitFor { text(so, R.id.txtNama) == "Sutrisno Wibowo" }
        click(so, R.id.btnKeranjang)
        assertEquals(1, so.findViewById<ListView>(R.id.lvData).count)
        click(so, R.id.btnCheckuot)
        waitDialog("pelanggan")
        assertEquals("521100100001", sent("osatadmirik.aspx").single()["data"])
        val nomor = text(so, R.id.txtSO)
        so.findViewById<TextView>(R.id.txtSO).performClick()
        waitDialog("SO $nomor dihapus")
    }

    @Test fun kirimSoGivesAnOrderToAnOfficer() {
        admin()
        val kirim = menu(0, 1)
        waitList(kirim, R.id.lvDataSumber)
        TestEnv.waitFor { text(kirim, R.id.Petugas) == "p2tl01" }
        kirim.findViewById<ListView>(R.id.lvDataSumber).performItemClick(null, 0, 0)
        click(kirim, R.id.btnCheckuot)
        waitDialog("Berhasil Upload Data SO")
        assertEquals("p2tl01", sent("osnamirik.aspx").single()["petugas"])
        assertEquals("SO/52110/000003", sent("osnamirik.aspx").single()["data"])
    }
}
