/*
 * Drives the AMR screens end to end under Robolectric. Each test opens AmrActivity, taps a menu
 * row, follows each started intent with TestEnv.open, fills fields and answers camera requests
 * with a generated JPEG. It then checks dialog texts, the DBHelper tables and what WsStandIn
 * recorded in received and uploads. setUp gives each test a new WsStandIn on a free port, an amr01
 * user, network, permissions, an enabled GPS provider and a pictures folder, and tearDown stops
 * the service. Waits go through TestEnv.waitFor, which idles the main looper between checks
 * because service calls and uploads run on real threads.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.Environment
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.p2tl.InfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import wsstub.WsStandIn
import java.io.File

/** The HAR AMR jobs, each started from AmrActivity's menu as MMenu opens it. */
@RunWith(RobolectricTestRunner::class)
class AmrJobsTest {

    /**
     * A new one is made per test, so received and uploads hold only what the current test sent.
     */
    private lateinit var ws: WsStandIn
    private val app get() = TestEnv.context

    @Before
    fun setUp() {
        ws = TestEnv.startWs()
        // amr01 is the user the search test expects in the request to AMRCariData.aspx.
        TestEnv.signIn("3.0.1.0.0.0.0.0.0.0", username = "amr01", unit = "52110")
        TestEnv.online(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        // GPS starts enabled for every test; offlineInputWithGpsOffClosesOnOk turns it off for its
        // own run.
        gps(true)
        // The photo buttons need this folder; entriUrutTglLooksUpCustomerAndSends swaps it for a
        // file to check the failure path.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
    }

    @After
    fun tearDown() = ws.stop()

    private fun gps(on: Boolean) =
            shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    /**
     * Feeds one GPS location at -7.0, 110.4; the tests call this before taking photos and saving,
     * and the online entry test looks for -7.0,110.4 in the sent data.
     */
    private fun fix() = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = -7.0; longitude = 110.4; accuracy = 5f })

    /** AmrActivity, then a tap on its menu row. */
    private fun menu(pos: Int): Activity {
        val amr = Robolectric.buildActivity(AmrActivity::class.java).setup().get()
        return tap(amr, R.id.lvMenu, pos)
    }

    /** Taps a list row and opens the screen it starts. */
    private fun tap(from: Activity, list: Int, pos: Int): Activity {
        from.findViewById<ListView>(list).performItemClick(null, pos, pos.toLong())
        return TestEnv.open(from)
    }

    /**
     * performClick returns true only when a click listener ran, so the assertion catches a button
     * with no listener.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<Button>(id).performClick())

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * This is null until some dialog has been shown; the latest one may be an earlier, dismissed
     * dialog, which is why the waits match on its text.
     */
    private fun dialog(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /** Taps the positive button of the latest dialog and runs what it posts. */
    private fun ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the button's handler posted, such as finishing the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitDialog(part: String) = TestEnv.waitFor { dialog()?.contains(part) == true }

    /**
     * A list counts as loaded once it has one row; a list without an adapter counts as empty.
     */
    private fun waitList(a: Activity, id: Int) = TestEnv.waitFor { (a.findViewById<ListView>(id).adapter?.count ?: 0) > 0 }

    /** The camera: answers the capture request with a small JPEG at EXTRA_OUTPUT. */
    private fun photo(a: Activity, btn: Int) {
        // The click makes the screen start the capture request that TestEnv.photo answers.
        click(a, btn)
        TestEnv.photo(a)
    }

    /**
     * Each pair is an endpoint and an uploaded name; the second half is compared with photo file
     * names below.
     */
    private fun uploads(endpoint: String) = ws.uploads.filter { it.first == endpoint }.map { it.second }

    private fun sent(endpoint: String) = ws.received.filter { it.first == endpoint }.map { it.second }

    @Test
    fun pencarianListsWorkAndOpensInfo() {
        val cari = menu(0)
        waitList(cari, R.id.lvHasilPencarian)
        val info = tap(cari, R.id.lvHasilPencarian, 0)
        assertTrue(info is InfoActivity)
        // single() also fails if the search was sent more than once.
        assertEquals("amr01", sent("AMRCariData.aspx").single()["user"])
        assertTrue(info.intent.getStringExtra("idpel")!!.isNotEmpty())
    }

    @Test
    fun entriOnlineFillsSpinnersTakesTwoPhotosAndSends() {
        val pilih = menu(1)
        waitList(pilih, R.id.lvData)
        val input = tap(pilih, R.id.lvData, 0) as AMRInput
        // The first opening shows a dialog containing Record and stores rows locally, as the count
        // checked next confirms.
        waitDialog("Record")
        assertTrue(DBHelper(app).AMRgetRecnINdikasi().toString() != "0")
        // the options are stored now; a second opening fills the spinners from hamr
        val input2 = Robolectric.buildActivity(AMRInput::class.java, input.intent).setup().get()
        assertTrue(input2.findViewById<Spinner>(R.id.cbMerek).adapter.count > 0)
        // The location comes before the photos, so the saved record carries the coordinates
        // checked at the end.
        fix()
        photo(input2, R.id.btnFoto)
        photo(input2, R.id.btnFoto2)
        click(input2, R.id.btnUploadFoto)
        // Save waits for both photos at AMRFoto.aspx and for an enabled save button, since the
        // upload runs in the background.
        TestEnv.waitFor { uploads("AMRFoto.aspx").size == 2 && input2.findViewById<Button>(R.id.btnSimpan).isEnabled }
        click(input2, R.id.btnSimpan)
        waitDialog("berhasil disimpan")
        val rec = sent("AMRKirimData.aspx").single()
        assertEquals(input.intent.getStringExtra("idpel"), rec["idpel"])
        assertTrue(rec["data"]!!.contains("-7.0,110.4"))
    }

    @Test
    fun entriUrutTglLooksUpCustomerAndSends() {
        val pilih = menu(2)
        waitList(pilih, R.id.lvData)
        val input = tap(pilih, R.id.lvData, 0)
        // The customer lookup fills txtNoHAR in the background.
        TestEnv.waitFor { text(input, R.id.txtNoHAR).isNotEmpty() }
        // no folder for the photo: the screen says so and stays
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        pictures.deleteRecursively()
        // A plain file under the folder's name leaves nowhere to create the photo file.
        pictures.writeText("")
        click(input, R.id.btnFoto)
        assertEquals("Pengambilan foto gagal.", ShadowToast.getTextOfLatestToast())
        // The folder is restored before the real photos are taken.
        pictures.delete()
        pictures.mkdirs()
        photo(input, R.id.btnFoto)
        photo(input, R.id.btnFoto2)
        click(input, R.id.btnUploadFoto)
        TestEnv.waitFor { uploads("AMRFoto.aspx").size == 2 && input.findViewById<Button>(R.id.btnSimpan).isEnabled }
        click(input, R.id.btnSimpan)
        waitDialog("berhasil disimpan")
        // This entry sends to AMRKirimDataSSRByDate.aspx rather than AMRKirimData.aspx.
        assertEquals(1, sent("AMRKirimDataSSRByDate.aspx").size)
    }

    @Test
    fun entriPerIdpelTakesScannedIdpelAndSends() {
        val sisir = menu(3)
        click(sisir, R.id.btnIdpel)
        // The IDPEL button starts BCodeActivity for a result; the test answers as the scanner
        // would, with the code in msoText.
        val scan = shadowOf(sisir).nextStartedActivityForResult
        assertEquals(BCodeActivity::class.java.name, scan.intent.component!!.className)
        val idpel = "521100100003"
        shadowOf(sisir).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("msoText", idpel))
        TestEnv.waitFor { text(sisir, R.id.txtNoHAR).isNotEmpty() }
        photo(sisir, R.id.btnFoto)
        photo(sisir, R.id.btnFoto2)
        click(sisir, R.id.btnUploadFoto)
        TestEnv.waitFor { sisir.findViewById<Button>(R.id.btnSimpan).isEnabled }
        // a send the server refuses shows its msg
        sisir.findViewById<EditText>(R.id.edtIDPEL).setText("529999999999")
        click(sisir, R.id.btnSimpan)
        TestEnv.waitFor { dialog() == "IDPEL 529999999999 tidak ditemukan" }
        sisir.findViewById<EditText>(R.id.edtIDPEL).setText(idpel)
        click(sisir, R.id.btnSimpan)
        // the reply's result (the IDPEL) is shown as is
        TestEnv.waitFor { dialog() == idpel }
        // last() is used because the refused attempt went to the same endpoint first.
        assertTrue(sent("AMRKirimDataSSRByDate.aspx").last()["data"]!!.contains(idpel))
    }

    @Test
    fun perIdpelWithoutIdpelAsksForIt() {
        val sisir = menu(3)
        click(sisir, R.id.btnCariIdpel)
        assertEquals("IDPEL belum diisi", dialog())
        // The empty field is caught before any request is made.
        assertTrue(sent("AMRCariIdpel.aspx").isEmpty())
    }

    @Test
    fun offlineDownloadEntryUploadAndDelete() {
        val db = DBHelper(app)
        val off = menu(4)
        // download
        val down = tap(off, R.id.lvSubMenu, 0)
        click(down, R.id.btnDownload)
        waitDialog("data tersimpan")
        val n = db.AMRgetRecnOfflen()
        assertTrue(n > 0)
        click(down, R.id.button_show_all)
        // n is a Long count; the show-all list must show exactly that many rows.
        assertEquals(n.toInt(), down.findViewById<ListView>(R.id.lvData).adapter.count)
        // entry of the first row
        val entri = tap(off, R.id.lvSubMenu, 1)
        // The first row's idpel and nohar are read before opening it, for the expected message and
        // the photo names.
        val row = entri.findViewById<ListView>(R.id.lvData).adapter.getItem(0) as AMRDaftarDataOfflen
        val input = tap(entri, R.id.lvData, 0) as AmrInputOfflenActivity
        fix()
        input.findViewById<EditText>(R.id.edtStand).setText("1234")
        photo(input, R.id.btnFoto)
        photo(input, R.id.btnFoto2)
        click(input, R.id.btnSimpan)
        assertTrue(dialog()!!.contains(row.idpel + " berhasil disimpan"))
        // Saving offline only queues the record locally, as one row in the upload table.
        assertEquals(1, db.AMRreadAll4Upload().size)
        // upload the data, then the photos
        val up = tap(off, R.id.lvSubMenu, 2)
        assertEquals(1, up.findViewById<ListView>(R.id.lvData).adapter.count)
        click(up, R.id.btn_Upload)
        // The data upload counts as done once the photo queue holds the one record.
        TestEnv.waitFor { db.AMRreadAll4UploadFoto().size == 1 }
        assertTrue(sent("AMRKirimOffline.aspx").single()["data"]!!.contains("1234"))
        // a photo the server refuses is reported, and the screen stays until OK
        val base = row.nohar.replace("/", "_") + row.idpel + ".jpg"
        val foto2 = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMRCompress/2$base")
        // The bytes are kept so the photo can be restored for the retry.
        val isiFoto2 = foto2.readBytes()
        foto2.writeBytes(ByteArray(0))
        click(up, R.id.btn_Upload_Foto)
        waitDialog("File foto tidak ada")
        assertTrue(!up.isFinishing && db.AMRreadAll4UploadFoto().size == 1)
        ok()
        // OK finishes the upload screen, so the retry opens a new one from the submenu.
        TestEnv.waitFor { up.isFinishing }
        foto2.writeBytes(isiFoto2)
        click(tap(off, R.id.lvSubMenu, 2), R.id.btn_Upload_Foto)
        TestEnv.waitFor { db.AMRreadAll4UploadFoto().isEmpty() }
        // distinct() is used because the first photo may have been sent in both attempts; sorting
        // puts 1 before 2.
        assertEquals(listOf("1$base", "2$base"), uploads("AMRKirimFotoOffline.aspx").distinct().sorted())
        // delete all
        down.findViewById<Button>(R.id.button_DelAll).performClick()
        // The delete shows a dialog, and ok() taps its positive button before the count is
        // checked.
        ok()
        assertEquals(0L, db.AMRgetRecnOfflen())
    }

    @Test
    fun offlineEntryWithoutDataSaysSo() {
        val entri = tap(menu(4), R.id.lvSubMenu, 1)
        assertEquals("Data SO Belum Tersedia", dialog())
        ok()
        assertTrue(entri.isFinishing)
    }

    @Test
    fun offlineInputWithGpsOffClosesOnOk() {
        gps(false)
        // The screen is started directly, not from the menu, with only nohar and idpel as extras.
        val i = Intent(app, AmrInputOfflenActivity::class.java).putExtra("nohar", "H/1").putExtra("idpel", "521110000001")
        val input = Robolectric.buildActivity(AmrInputOfflenActivity::class.java, i).setup().get()
        assertEquals("GPS harus diaktifkan sebelum menggunakan menu ini", dialog())
        ok()
        assertTrue(input.isFinishing)
    }

    @Test
    fun aboutShowsVersion() {
        val amr = Robolectric.buildActivity(AmrActivity::class.java).setup().get()
        // clickMenuItem returns true only if the activity handled the item.
        assertTrue(shadowOf(amr).clickMenuItem(R.id.AboutAMR))
        val about = TestEnv.open(amr)
        assertTrue(about is AMRAbout)
        assertTrue(text(about, R.id.txtVersiAMR).startsWith("Versi : "))
    }
}
