/*
 * Walks the P2TL jobs screen by screen under Robolectric, with WsStandIn serving data and
 * recording every request and photo upload. Each test signs in as an admin or a field user of a
 * unit, opens P2tlActivity and taps menu rows through menu() and tap(). It then fills fields,
 * supplies camera results and a simulated GPS fix, and waits for the resulting dialog, toast, list
 * or request. Online jobs are checked through endpoint parameters and uploaded file names, offline
 * jobs through the DBHelper tables. afternoon() changes the default time zone, so tearDown
 * restores it after every test.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import wsstub.WsStandIn
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** The P2TL jobs, each started from P2tlActivity's menu as MMenu opens it. */
@RunWith(RobolectricTestRunner::class)
class P2tlJobsTest {
    private lateinit var ws: WsStandIn
    private val app get() = TestEnv.context
    /**
     * Shadow of the location manager, used to switch on the GPS provider and to push fixes.
     */
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))

    @Before fun setUp() {
        ws = TestEnv.startWs()
        TestEnv.online(true)
        // Grants camera, storage and fine-location permissions on the application shadow, so
        // permission checks pass without a prompt.
        shadowOf(TestEnv.context as android.app.Application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        // GPS is switched on before any screen starts, so screens that look for the provider find
        // it enabled.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Makes sure the public Pictures directory exists before any photo is written.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
    }

    @After fun tearDown() {
        ws.stop()
        // Passing null restores the JVM's own default zone, undoing afternoon() for later tests.
        TimeZone.setDefault(null)
    }

    /** Local time set to the afternoon (16:xx), where a 12-hour clock would write 4. */
    private fun afternoon() {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // At 03 UTC, (16 - 3 + 36) % 24 - 12 = -11, and 03 UTC at -11 hours is 16 local. At 20
        // UTC, (16 - 20 + 36) % 24 - 12 = -4, which is again 16. The +36 keeps the dividend
        // positive and keeps the offset within -12..+11 hours.
        TimeZone.setDefault(SimpleTimeZone(((16 - utcHour + 36) % 24 - 12) * 3600000, "afternoon"))
    }
    /**
     * Looks for tgl with a space and then hour 16 or 17, so a 12-hour clock that writes 04 fails.
     * 17 allows for the hour turning over during the test. The data string serves as the failure
     * message.
     */
    private fun sentAt24Hours(data: String) = assertTrue(data, Regex("\"tgl\":\"[^\"]* 1[67]:").containsMatchIn(data))

    /**
     * Both sessions are in unit 52110, which shows up inside numbers such as TO/52110/000001.
     */
    private fun admin() = TestEnv.signIn("0.1.1.1.1.1.1.1.1.0", username = "admin01", unit = "52110")
    private fun user() = TestEnv.signIn("2.1.0.0.0.0.0.0.0.0", username = "p2tl01", unit = "52110")

    /** P2tlActivity, then the menu rows at the given positions, one screen after another. */
    private fun menu(vararg pos: Int): Activity {
        var a: Activity = Robolectric.buildActivity(P2tlActivity::class.java).setup().get()
        // The first position is a row of lvMenu on P2tlActivity, and each later position is a row
        // of lvSubMenu on the screen the previous tap opened. For example, menu(1, 0) picks row 1
        // of the main menu, then row 0 of its submenu.
        for ((n, p) in pos.withIndex()) a = tap(a, if (n == 0) R.id.lvMenu else R.id.lvSubMenu, p)
        return a
    }

    private fun tap(from: Activity, list: Int, pos: Int): Activity {
        // Lists may fill only after a request returns, so the tap waits until count > pos, that
        // is, until a row exists at pos.
        TestEnv.waitFor { (from.findViewById<ListView>(list).adapter?.count ?: 0) > pos }
        from.findViewById<ListView>(list).performItemClick(null, pos, pos.toLong())
        // The screen that TestEnv.open yields after the click becomes the next screen.
        return TestEnv.open(from)
    }

    /**
     * performClick returns true only when a click listener ran, so a button without one fails the
     * test.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<Button>(id).performClick())
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Title and message are joined with a bar, so waitDialog can match part of either. The result
     * is null while no alert has been shown.
     */
    private fun dialog(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let {
        shadowOf(it).title.toString() + "|" + shadowOf(it).message }
    private fun waitDialog(part: String) = TestEnv.waitFor { dialog()?.contains(part) == true }
    private fun waitList(a: Activity, id: Int, n: Int = 1) =
            TestEnv.waitFor { (a.findViewById<ListView>(id).adapter?.count ?: 0) >= n }
    /**
     * Parameter maps of every request to an endpoint, in arrival order.
     */
    private fun sent(endpoint: String) = ws.received.filter { it.first == endpoint }.map { it.second }
    /**
     * File names uploaded to an endpoint.
     */
    private fun uploads(endpoint: String) = ws.uploads.filter { it.first == endpoint }.map { it.second }

    /** The camera: answers the capture request with a small JPEG at EXTRA_OUTPUT. */
    private fun photo(a: Activity, btn: Int) {
        click(a, btn)
        TestEnv.photo(a)
    }

    /**
     * The latitude -6.9 is what the online entry test later looks for in the sent data.
     */
    private fun fix() = lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -6.9; longitude = 109.1; accuracy = 5f })

    @Test fun pencarianListsCustomersOfTheOrderAndOpensInfoWithMap() {
        user()
        val cari = menu(0)
        spinner(cari)
        click(cari, R.id.btnCari)
        waitList(cari, R.id.lvHasilPencarian, 3)
        // single() also asserts that the search made exactly one request.
        assertEquals("TO/52110/000001", sent("atadirac.aspx").single()["user"])
        val info = tap(cari, R.id.lvHasilPencarian, 0)
        assertEquals("521100100001", text(info, R.id.txtInfoIDPEL))
        click(info, R.id.btnDisplayPeta)
        click(info, R.id.btnDirection)
        // Map and direction each start an activity. Sorting the two schemes makes the check
        // independent of their order.
        assertEquals(listOf("geo", "google.navigation"), List(2) { shadowOf(info).nextStartedActivity.data!!.scheme }.sorted())
    }

    @Test fun membuatSoBasketCheckoutAndDelete() {
        admin()
        val so = menu(0, 0)
        // Checkout with an empty basket is refused before any SO exists.
        click(so, R.id.btnCheckuot)
        waitDialog("Keranjang masih kosong")
        click(so, R.id.btnBuatSO)
        TestEnv.waitFor { text(so, R.id.txtSO).startsWith("SO/52110/") }
        type(so, R.id.EdtIDPEL, "521100100001")
        click(so, R.id.btnCariIdpel)
        TestEnv.waitFor { text(so, R.id.txtNama) == "Sutrisno Wibowo" }
        click(so, R.id.btnKeranjang)
        assertEquals(1, so.findViewById<ListView>(R.id.lvData).count)
        // Both IDs resolve to the same name, so the field is cleared first. Otherwise the next
        // wait would pass on the old text.
        so.findViewById<TextView>(R.id.txtNama).text = ""
        type(so, R.id.EdtIDPEL, "45012300011")
        click(so, R.id.btnCariIdpel)
        TestEnv.waitFor { text(so, R.id.txtNama) == "Sutrisno Wibowo" }
        click(so, R.id.btnKeranjang)
        click(so, R.id.btnCheckuot)
        waitDialog("pelanggan")
        // The basket is sent as one comma-separated string, with the ID added later coming first.
        assertEquals("45012300011,521100100001", sent("osatadmirik.aspx").single()["data"])
        val nomor = text(so, R.id.txtSO)
        // Tapping the SO number deletes that SO, as the awaited dialog confirms.
        so.findViewById<TextView>(R.id.txtSO).performClick()
        waitDialog("SO $nomor dihapus")
    }

    @Test fun kirimSoGivesAnOrderToAnOfficer() {
        admin()
        val kirim = menu(0, 1)
        waitList(kirim, R.id.lvDataSumber)
        // Waits until the officer field is filled, so the checkout below has someone to send to.
        TestEnv.waitFor { text(kirim, R.id.Petugas) == "p2tl01" }
        kirim.findViewById<ListView>(R.id.lvDataSumber).performItemClick(null, 0, 0)
        kirim.findViewById<ListView>(R.id.lvDataSumber).performItemClick(null, 0, 0)
        click(kirim, R.id.btnCheckuot)
        waitDialog("Berhasil Upload Data SO")
        assertEquals("p2tl01", sent("osnamirik.aspx").single()["petugas"])
        // SO/52110/000003 is the order in row 0 of the source list.
        assertEquals("SO/52110/000003", sent("osnamirik.aspx").single()["data"])
    }

    /** Every toast shown so far (an upload's toast may come in the same loop pass as the one awaited). */
    private fun toast() = shadowOf(app as android.app.Application).shownToasts.joinToString("|") {
        // ShadowToast keeps the text in a field, which is read here by reflection, one entry per
        // toast.
        org.robolectric.util.ReflectionHelpers.getField<String>(org.robolectric.shadow.api.Shadow.extract<ShadowToast>(it), "text") }
    private fun enabled(a: Activity, id: Int) = a.findViewById<Button>(id).isEnabled
    private fun spinner(a: Activity) {
        // The spinner gets its adapter later. Idling the main looper then runs any pending
        // callbacks before the test taps.
        TestEnv.waitFor { a.findViewById<Spinner>(R.id.spinnere).adapter != null }
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun db() = DBHelper(app)

    @Test fun entriOnlineFromSoTwoPhotosUploadThenSend() {
        user()
        // Forces a 16:xx local time, so the sent timestamp shows whether a 24-hour format is used.
        afternoon()
        val pilih = menu(1, 0)
        spinner(pilih)
        click(pilih, R.id.btnPilih)
        val input = tap(pilih, R.id.lvData, 0)
        // The fix is pushed only after the input screen is open.
        fix()
        photo(input, R.id.btnFoto)
        photo(input, R.id.btnFoto2)
        click(input, R.id.btnUploadFoto)
        // Waits until ws holds both photos and Simpan has become enabled.
        TestEnv.waitFor { uploads("otof_lt2p.aspx").size == 2 && enabled(input, R.id.btnSimpan) }
        // Each name is the photo number, then the SO number with its slashes turned into
        // underscores, then the IDPEL: 1 + TO_52110_000001 + 521100100001.
        assertEquals(listOf("1TO_52110_000001521100100001.jpg", "2TO_52110_000001521100100001.jpg"), uploads("otof_lt2p.aspx").sorted())
        click(input, R.id.btnSimpan)
        waitDialog("IDPEL : 521100100001 berhasil disimpan")
        assertTrue(sent("atadmirik.aspx").single()["data"]!!.contains("-6.9"))
        sentAt24Hours(sent("atadmirik.aspx").single()["data"]!!)
    }

    @Test fun sisirToScansCustomerPhotosAndSends() {
        user()
        afternoon()
        val sisir = menu(1, 1)
        click(sisir, R.id.btnIdpel)
        // The ID button starts BCodeActivity for a result. The reply below carries the scanned
        // IDPEL under msoText.
        val scan = shadowOf(sisir).nextStartedActivityForResult
        assertEquals(BCodeActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(sisir).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("msoText", "521100100002"))
        TestEnv.waitFor { text(sisir, R.id.txtNama) == "Sri Wahyuningsih" }
        // Upload before any photo: the button is still disabled, the tap does nothing and the screen stays
        TestEnv.tap(sisir.findViewById(R.id.btnUploadFoto))
        assertTrue(!enabled(sisir, R.id.btnUploadFoto) && !sisir.isFinishing && uploads("otof_lt2p.aspx").isEmpty())
        photo(sisir, R.id.btnFoto)
        photo(sisir, R.id.btnFoto2)
        click(sisir, R.id.btnUploadFoto)
        TestEnv.waitFor { enabled(sisir, R.id.btnSimpan) }
        assertEquals(2, uploads("otof_lt2p.aspx").size)
        click(sisir, R.id.btnSimpan)
        // This job reports success with a toast, not a dialog.
        TestEnv.waitFor { toast().contains("521100100002 berhasil disimpan") }
        sentAt24Hours(sent("Risismirik.aspx").single()["data"]!!)
    }

    @Test fun nonPelangganNeedsIdentityAndName() {
        user()
        val np = menu(1, 2)
        // Taking a photo before an identity is typed is refused.
        click(np, R.id.btnFoto)
        waitDialog("Identitas harus diisi")
        click(np, R.id.btnNoSO)
        // btnNoSO fills in a number with the NP prefix for the unit.
        TestEnv.waitFor { text(np, R.id.txtNoSO).startsWith("NP/52110/") }
        type(np, R.id.edtIdentitas, "3374010101800001")
        photo(np, R.id.btnFoto)
        photo(np, R.id.btnFoto2)
        click(np, R.id.btnUploadFoto)
        TestEnv.waitFor { enabled(np, R.id.btnSimpan) }
        click(np, R.id.btnSimpan)
        // A name is still required at save time, after the photos are uploaded.
        waitDialog("Nama harus diisi")
        type(np, R.id.edtNama, "Warung Tanpa Meter")
        click(np, R.id.btnSimpan)
        TestEnv.waitFor { toast().contains("berhasil disimpan") }
    }

    @Test fun entriOfflineWithoutDataSaysSoNotYetAvailable() {
        user()
        menu(2, 1)
        // With nothing downloaded, the offline entry job stops at this dialog.
        waitDialog("Data SO Belum Tersedia")
    }

    @Test fun downloadOfflineStoresListsAndDeletesAll() {
        user()
        val dl = menu(2, 0)
        spinner(dl)
        click(dl, R.id.btnDownload)
        // ws serves three targets for the selected order.
        waitDialog("Data Berhasil disimpan 3 Record")
        click(dl, R.id.button_show_all)
        assertEquals(3, dl.findViewById<ListView>(R.id.lvData).count)
        assertEquals("TO/52110/000001", db().readAlltarget()[0].nomorso)
        // A long press on position 1 removes the second target, 521100100002, which leaves 2 rows.
        dl.findViewById<ListView>(R.id.lvData).run { onItemLongClickListener.onItemLongClick(this, null, 1, 1) }
        waitDialog("No. Id : 521100100002 Berhasil dihapus")
        assertEquals(2L, db().getRecCount())
        click(dl, R.id.button_DelAll)
        // Delete-all asks for confirmation, and its positive button carries out the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitDialog("Data Berhasil dihapus.. 0 Record")
    }

    @Test fun entriOfflineSavesAnInspectionWithPhotos() {
        user()
        val dl = menu(2, 0)
        spinner(dl)
        click(dl, R.id.btnDownload)
        waitDialog("3 Record")
        // A new menu path opens the offline entry screen, which now lists the downloaded targets.
        val input = tap(menu(2, 1), R.id.lvData, 0)
        fix()
        photo(input, R.id.btnFoto01)
        photo(input, R.id.btnFoto02)
        click(input, R.id.btnSimpen)
        waitDialog("Idpel 521100100001 Sudah tersimpan")
        // The saved inspection waits in the upload table.
        assertEquals("521100100001", db().readAll4Upload().single().idpel)
    }

    @Test fun offlineSisirSavesThenUploadSendsRecordAndPhotos() {
        user()
        val sisir = menu(2, 2)
        click(sisir, R.id.btnFoto01)
        // Taking a photo before an ID is typed is refused.
        waitDialog("Nomor ID belum diisi")
        type(sisir, R.id.edtNoId, "521100100002")
        photo(sisir, R.id.btnFoto01)
        photo(sisir, R.id.btnFoto02)
        click(sisir, R.id.btnSimpan)
        waitDialog("No.: 521100100002 berhasil disimpan")
        val up = menu(2, 3)
        // The saved sisir record shows up on the upload screen.
        assertEquals(1, up.findViewById<ListView>(R.id.lvData).count)
        click(up, R.id.btn_Upload)
        // After the record is uploaded, the photo queue keeps one entry until btn_Upload_Foto is
        // pressed.
        TestEnv.waitFor { db().readAll4UploadFoto().size == 1 }
        // The regex takes the digits after the kecualian key in the sent data. They must equal the
        // ID typed above.
        assertEquals("521100100002", sent("eniLffOrisismirik.aspx").single()["data"]!!.let { Regex("kecualian\":\"(\\d+)").find(it)!!.groupValues[1] })
        click(up, R.id.btn_Upload_Foto)
        TestEnv.waitFor { db().readAll4UploadFoto().isEmpty() }
        // Offline photos are named with 3 and 4 plus the ID, where the online names start with 1
        // and 2.
        assertEquals(listOf("3521100100002.jpg", "4521100100002.jpg"), uploads("ineLffOotof_lt2p.aspx").sorted())
    }

    /**
     * Opens the date dialog from btn, sets the year, zero-based month and day, and confirms. It
     * then idles the looper so the choice reaches the screen.
     */
    private fun tanggal(a: Activity, btn: Int, y: Int, m: Int, d: Int) {
        click(a, btn)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(y, m, d); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun utilityRealisasiPerUser() {
        TestEnv.signIn("2.1.0.0.0.0.0.0.0.0", username = "p2tl02", unit = "52120")
        val rea = menu(3, 2)
        // Months are zero-based, so 10 and 11 are the eleventh and twelfth months.
        tanggal(rea, R.id.btnAwal, 2026, 10, 1)
        tanggal(rea, R.id.btnAkhir, 2026, 11, 31)
        click(rea, R.id.btnProses)
        waitList(rea, R.id.lvP2TL)
        val row = rea.findViewById<ListView>(R.id.lvP2TL).adapter.getItem(0) as DaftarDataP2tlUser
        // Unit, jso and p1 of the first row, joined by spaces.
        assertEquals("TO/52120/000004 1 1", "${row.unit} ${row.jso} ${row.p1}")
    }

    @Test fun utilityFotoBeritaAcaraTwoPagesUploaded() {
        TestEnv.signIn("2.1.0.0.0.0.0.0.0.0", username = "p2tl02", unit = "52120")
        val pilih = menu(3, 3)
        spinner(pilih)
        click(pilih, R.id.btnPilih)
        val ba = tap(pilih, R.id.lvData, 0)
        // Photos stay disabled until a page count is confirmed.
        assertFalse(enabled(ba, R.id.btnFoto))
        type(ba, R.id.EdtLembar, "2")
        click(ba, R.id.btnLembar)
        photo(ba, R.id.btnFoto)
        // One photo for each of the two pages.
        photo(ba, R.id.btnFoto)
        click(ba, R.id.btnUploadFoto)
        click(ba, R.id.btnUploadFoto)
        // The wait needs both page uploads at ws and the screen finishing.
        TestEnv.waitFor { uploads("ABotof_lt2p.aspx").size == 2 && ba.isFinishing }
        // The second page's file is numbered 2, named the same way as the online entry photos.
        assertEquals("2TO_52120_000004521200200001.jpg", uploads("ABotof_lt2p.aspx").sorted()[1])
        assertTrue(ba.isFinishing)
    }

    @Test fun realisasiP2tlPerUnit() {
        admin()
        // Row 5 of the main menu opens its screen directly, with no submenu.
        val rea = menu(5)
        tanggal(rea, R.id.btnAwal, 2026, 0, 1)
        click(rea, R.id.btnProses)
        waitList(rea, R.id.lvP2TL)
        // The unit sent is the one stored by signIn.
        assertEquals("52110", sent("lt2ppaker.aspx").single()["unit"])
        assertEquals("ULP Sukamaju", (rea.findViewById<ListView>(R.id.lvP2TL).adapter.getItem(0) as DaftarDataP2tl).unit)
    }

    @Test fun histoShowsKwhHistoryAndSoCustomers() {
        // HistoActivity is built on its own, without any session.
        val h = Robolectric.buildActivity(HistoActivity::class.java).setup().get()
        type(h, R.id.EdIdpelHisto, "521100100001")
        click(h, R.id.btnPilih)
        waitList(h, R.id.lvDataHisto)
        type(h, R.id.EdSO, "TO/52110/000001")
        click(h, R.id.btnPilihSO)
        // After the SO lookup, the list must reach at least three rows.
        waitList(h, R.id.lvDataHisto, 3)
        assertTrue(h.findViewById<ListView>(R.id.lvDataHisto).adapter is DataListAdapter)
    }

    @Test fun lviewAddsTypedRows() {
        val lv = Robolectric.buildActivity(LViewActivity::class.java).setup().get()
        type(lv, R.id.txtInput, "baris satu")
        click(lv, R.id.btAdd)
        // The adapter item is the typed string itself.
        assertEquals("baris satu", lv.findViewById<ListView>(R.id.list).adapter.getItem(0))
    }
}
