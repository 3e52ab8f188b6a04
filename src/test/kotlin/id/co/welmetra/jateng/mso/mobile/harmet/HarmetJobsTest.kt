package id.co.welmetra.jateng.mso.mobile.harmet

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import id.co.welmetra.jateng.mso.mobile.p2tl.InfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import wsstub.WsStandIn
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** The HARMET jobs, started from HarmetActivity's menu (admin and user role) or from the screens nothing starts. */
@RunWith(RobolectricTestRunner::class)
class HarmetJobsTest {

    private lateinit var ws: WsStandIn
    private val app get() = TestEnv.context
    /**
     * The two role strings handed to TestEnv.signIn. Which menu rows and options appear depends on
     * the role, as entriNoMeterIsHiddenForUserRoles shows for user.
     */
    private val admin = "0.1.1.1.1.1.1.1.1.0"
    private val user = "4.0.0.1.0.0.0.0.0.0"

    @Before
    fun setUp() {
        ws = TestEnv.startWs()
        // Every test starts as harmet01 in unit 52120; tests that need another account sign in
        // again themselves.
        TestEnv.signIn(user, username = "harmet01", unit = "52120")
        TestEnv.online(true)
        TestEnv.grantPermissions()
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Makes sure the public Pictures directory exists before any screen is built.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
    }

    @After
    fun tearDown() = ws.stop()

    /** A GPS fix, shown by the screen in txtKoordinat. */
    private fun fix(a: Activity) {
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply { latitude = -7.0; longitude = 110.4; accuracy = 5f })
        // The wait compares against the screen's "lat,lng" text built from the simulated values,
        // so -7.0 and 110.4 must show as "-7.0,110.4".
        TestEnv.waitFor { text(a, R.id.txtKoordinat) == "-7.0,110.4" }
    }

    /** HarmetActivity as MMenu opens it, then a tap on the menu row with this title. */
    private fun menu(judul: String, role: String = user): Activity {
        if (role == admin) TestEnv.signIn(admin, username = "admin01", unit = "52120")
        val h = Robolectric.buildActivity(HarmetActivity::class.java).setup().get()
        val lv = h.findViewById<ListView>(R.id.lvMenu)
        // Matches the trimmed title exactly; first throws NoSuchElementException if the role's
        // menu has no such row.
        return tap(h, R.id.lvMenu, (0 until lv.adapter.count).first { (lv.adapter.getItem(it) as DaftarMenu).judul.trim() == judul })
    }

    private fun tap(from: Activity, list: Int, pos: Int): Activity {
        // performItemClick with no view still calls the list's item listener for this position.
        from.findViewById<ListView>(list).performItemClick(null, pos, pos.toLong())
        // Returns the activity the tap started, as TestEnv.open yields it from the source
        // activity.
        return TestEnv.open(from)
    }

    private fun <T : Activity> start(c: Class<T>): T = Robolectric.buildActivity(c).setup().get()

    /**
     * performClick returns true only when a click listener ran, so a button with no handler fails
     * the test here.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Collects text depth-first, one line per TextView, including buttons and edit fields. A
     * layout holding TextViews "A" and "B" gives "A\nB\n".
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString() + "\n"
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /**
     * AlertDialogs are matched on title and message; any other dialog is matched on the text of
     * all views in its window.
     */
    private fun dialogText(d: Dialog) = if (d is AlertDialog) "${shadowOf(d).title}\n${shadowOf(d).message}" else texts(d.window!!.decorView)

    /** The shown dialog whose text holds part. */
    private fun dialog(part: String): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { dialogText(it).contains(part) }

    private fun waitDialog(part: String) = try {
        TestEnv.waitFor { dialog(part) != null }
    } catch (e: AssertionError) {
        // On timeout the error lists the text of every shown dialog, so a changed wording shows up
        // in the failure message.
        throw AssertionError("no dialog with '$part' among ${ShadowDialog.getShownDialogs().map { dialogText(it) }}")
    }

    private fun press(part: String) {
        // Waits for the dialog, then presses its positive button; only AlertDialogs can be
        // pressed, because the cast fails for any other type.
        waitDialog(part)
        (dialog(part) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestEnv.waitFor { true }
    }

    private fun waitToast(text: String) = TestEnv.waitFor { ShadowToast.showedToast(text) }

    private fun waitList(a: Activity, id: Int) = TestEnv.waitFor { (a.findViewById<ListView>(id).adapter?.count ?: 0) > 0 }

    private fun row(a: Activity, id: Int, idpel: String): Int {
        val ad = a.findViewById<ListView>(id).adapter
        // Rows of either adapter item type match on idpel; first throws if the job is not listed.
        return (0 until ad.count).first { (ad.getItem(it) as? harmetDaftarData)?.idpel == idpel || (ad.getItem(it) as? harmetDataReUpload)?.idpel == idpel }
    }

    /**
     * A 64 by 48 all-black RGB image encoded as JPEG, used as the stored photo that the approval
     * screen loads.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    /** The camera: answers the capture request with a small JPEG at EXTRA_OUTPUT. */
    private fun photo(a: Activity, btn: Int) {
        click(a, btn)
        TestEnv.photo(a)
    }

    /** The barcode scanner (BCodeActivity) answering with msoText. */
    private fun scan(a: Activity, btn: Int, value: String) {
        click(a, btn)
        // The request must go to BCodeActivity. receiveResult then delivers RESULT_OK with msoText
        // to the screen's onActivityResult under the request code it used.
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(BCodeActivity::class.java.name, req.intent.component!!.className)
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("msoText", value))
    }

    private fun uploads(endpoint: String) = ws.uploads.filter { it.first == endpoint }.map { it.second }

    private fun sent(endpoint: String) = ws.received.filter { it.first == endpoint }.map { it.second }

    @Test
    fun approvalListShowsReportWithPhotoAndApproves() {
        ws.store.simpanFoto("YantekFoto.aspx", "20261215093000U521200200003.jpg", jpeg())
        val list = menu("APPROVAL LAPORAN YANTEK", admin)
        waitList(list, R.id.lvData)
        val show = tap(list, R.id.lvData, 0) as YantekDisplayActivity
        assertEquals("YTK/52120/000001", text(show, R.id.txtIDLAPRLA))
        TestEnv.waitFor { show.findViewById<android.widget.ImageView>(R.id.imgApprov).drawable != null }
        click(show, R.id.btnSetuju)
        press("berhasil disetujui")
        assertTrue(show.isFinishing())
        // Approval is sent with kode 0; the rejection test expects kode 1.
        assertTrue(sent("YantekSimpanApproval.aspx").single()["data"]!!.contains("\"kode\":\"0\""))
    }

    @Test
    fun rejectNeedsReasonOfFourCharacters() {
        val list = menu("APPROVAL LAPORAN YANTEK", admin)
        waitList(list, R.id.lvData)
        val show = tap(list, R.id.lvData, 0)
        click(show, R.id.btnTolak)
        // "abc" is one character short of the four the screen asks for, so no request may be sent.
        type(show, R.id.edtAlasanLA, "abc")
        click(show, R.id.btnSimpan)
        assertTrue(dialog("Alasan minimal 4 karakter") != null)
        assertTrue(sent("YantekSimpanApproval.aspx").isEmpty())
        type(show, R.id.edtAlasanLA, "meter masih normal")
        click(show, R.id.btnSimpan)
        waitDialog("berhasil ditolak")
        assertTrue(sent("YantekSimpanApproval.aspx").single()["data"]!!.contains("\"kode\":\"1\""))
    }

    @Test
    fun pencarianOpensInfo() {
        val cari = menu("PENCARIAN")
        waitList(cari, R.id.lvHasilPencarian)
        val info = tap(cari, R.id.lvHasilPencarian, 0)
        assertTrue(info is InfoActivity)
        // The info screen receives the tapped row's idpel in its intent.
        assertTrue(info.intent.getStringExtra("idpel")!!.startsWith("5212002"))
    }

    @Test
    fun gantiMeterOnlineSendsDataThenBothPhotos() {
        val pilih = menu("ENTRI GANTI METER")
        waitList(pilih, R.id.lvData)
        val input = tap(pilih, R.id.lvData, row(pilih, R.id.lvData, "521200200001")) as harmetInput
        // Two scans: the meter number comes through btnScanBC, and the seal number comes through
        // btnScanBCSGL and lands in edtSegel.
        scan(input, R.id.btnScanBC, "56000000777")
        scan(input, R.id.btnScanBCSGL, "SGL777")
        assertEquals("SGL777", text(input, R.id.edtSegel))
        type(input, R.id.edtStandBongkar, "1234")
        type(input, R.id.edtStandPasang, "1")
        // The fix is taken before saving, because the sent data is checked for the coordinate
        // text.
        fix(input)
        photo(input, R.id.btnFoto1)
        photo(input, R.id.btnFoto2)
        click(input, R.id.btnSimpan)
        waitDialog("berhasil disimpan")
        // Both photos are sent after the data, so the wait is for two photo uploads after the
        // success dialog.
        TestEnv.waitFor { uploads("HARMETFoto.aspx").size == 2 }
        val d = sent("HARMETKirimData.aspx").single()["data"]!!
        assertTrue(d, d.contains("56000000777") && d.contains("-7.0,110.4"))
    }

    @Test
    fun offlineDownloadEntryUploadStatusAndDelete() {
        val db = DBHelper(app)
        val pilih = menu("ENTRI GANTI METER")
        // The download option fills the local table; the wait ends when the list switches to the
        // offline adapter.
        pilih.onOptionsItemSelected(RoboMenuItem(R.id.downloadHarmet))
        TestEnv.waitFor { pilih.findViewById<ListView>(R.id.lvData).adapter is harmetDataListAdapterOff }
        // n is the number of downloaded jobs still waiting for entry, status A, for this user;
        // every later count is relative to it.
        val n = db.HarmetOffCount("A", "harmet01")
        assertTrue(n > 0)
        // offline: the local list and the entry screen
        TestEnv.online(false)
        val off = Robolectric.buildActivity(harmetPilihDataActivity::class.java).setup().get()
        assertEquals(n, off.findViewById<ListView>(R.id.lvData).adapter.count)
        val input = tap(off, R.id.lvData, 0) as harmetInputOffActivity
        scan(input, R.id.btnScanBC, "56000000888")
        type(input, R.id.edtStandBongkar, "2222")
        photo(input, R.id.btnFoto1)
        photo(input, R.id.btnFoto2)
        click(input, R.id.btnSimpan)
        press("Sudah tersimpan")
        // Saving offline takes exactly one job off the A count.
        assertEquals(n - 1, db.HarmetOffCount("A", "harmet01"))
        // back online: upload the data, then the photos
        TestEnv.online(true)
        off.onOptionsItemSelected(RoboMenuItem(R.id.uploadData))
        // The confirm dialog must name the single saved row; the photo upload that follows sends
        // both photos of that job.
        press("Upload 1 data")
        waitToast("1 Data sudah ter-Upload")
        assertTrue(sent("HarmetKirimOff.aspx").single()["data"]!!.contains("56000000888"))
        off.onOptionsItemSelected(RoboMenuItem(R.id.uploadFoto))
        press("Upload Foto dari 1")
        TestEnv.waitFor { uploads("HarmetFotoOff.aspx").size == 2 }
        off.onOptionsItemSelected(RoboMenuItem(R.id.StatusHarmet))
        // The spacing in the status dialog's text must match exactly; n - 1 jobs are still
        // unentered.
        waitDialog("Belum di Entri     : ${n - 1}")
        off.onOptionsItemSelected(RoboMenuItem(R.id.deleteHarmet))
        // Deleting removes the n - 1 unentered jobs, which leaves the A count at 0.
        press("Hapus ${n - 1} data")
        waitDialog("sudah dihapus")
        assertEquals(0, db.HarmetOffCount("A", "harmet01"))
    }

    @Test
    fun offlineUploadWithoutDataSaysSo() {
        val pilih = menu("ENTRI GANTI METER")
        pilih.onOptionsItemSelected(RoboMenuItem(R.id.uploadData))
        // Nothing was downloaded in this test, so the upload stops at a toast and sends no
        // request.
        assertEquals("Tidak ada data Offline", ShadowToast.getTextOfLatestToast())
        assertTrue(sent("HarmetKirimOff.aspx").isEmpty())
    }

    @Test
    fun downloadFailureIsReported() {
        TestEnv.signIn(user, username = "tidakada", unit = "52120")
        val pilih = menu("ENTRI GANTI METER")
        waitDialog("tidak dikenal")
        pilih.onOptionsItemSelected(RoboMenuItem(R.id.downloadHarmet))
        waitDialog("Gagal Download data Offline HARMET")
    }

    @Test
    fun perIdpelSendsAndReuploadsPhotos() {
        val sisir = menu("ENTRI GANTI METER Per-IDPEL")
        type(sisir, R.id.EdtIDPEL, "521200200001")
        click(sisir, R.id.btnCari)
        TestEnv.waitFor { text(sisir, R.id.txtNOHAR) == "GM/52120/000001" }
        scan(sisir, R.id.btnScanBC, "56000000999")
        photo(sisir, R.id.btnFoto1)
        photo(sisir, R.id.btnFoto2)
        click(sisir, R.id.btnSimpan)
        waitDialog("Data Ganti Meter IDPEL : 521200200001 berhasil disimpan.")
        TestEnv.waitFor { uploads("HARMETFoto.aspx").size == 2 }
        // Each file name is the photo number, then the nohar with slashes turned into underscores,
        // then the idpel. GM/52120/000001 and 521200200001 give 1GM_52120_000001521200200001.jpg
        // for photo 1.
        assertEquals(setOf("1GM_52120_000001521200200001.jpg", "2GM_52120_000001521200200001.jpg"), uploads("HARMETFoto.aspx").toSet())
        // photo 2 is lost on the server's side: the re-upload screen lists the job and sends it again from FotoHisto
        ws.store.t("photos").removeAll { it["nama"] == "2GM_52120_000001521200200001.jpg" }
        // The re-upload screen is opened from the per-IDPEL screen's option menu. Tapping the
        // job's row sends only the missing photo, making three uploads in all.
        sisir.onOptionsItemSelected(RoboMenuItem(R.id.ReUploadFoto))
        val re = TestEnv.open(sisir)
        waitList(re, R.id.lvDataReUp)
        re.findViewById<ListView>(R.id.lvDataReUp).performItemClick(null, row(re, R.id.lvDataReUp, "521200200001"), 0)
        TestEnv.waitFor { uploads("HARMETFoto.aspx").size == 3 }
        assertEquals("2GM_52120_000001521200200001.jpg", uploads("HARMETFoto.aspx").last())
        waitToast("Upload ulang berhasil, silahkan refresh..!")
    }

    @Test
    fun selesaiTanpaGantiMeter() {
        val tgm = menu("SELESAI TANPA GANTI METER", admin)
        // Here the idpel comes from the scanner instead of being typed.
        scan(tgm, R.id.btnIdpel, "521200200001")
        TestEnv.waitFor { text(tgm, R.id.txtNOHAR).isNotEmpty() }
        photo(tgm, R.id.btnFoto1)
        click(tgm, R.id.btnSimpan)
        waitDialog("Data Ganti Meter IDPEL : 521200200001 berhasil disimpan.")
        assertEquals("521200200001", sent("HarmetkirimDTGM.aspx").single()["idpel"])
        TestEnv.waitFor { uploads("HARMETFoto.aspx").size == 1 }
        // Only photo 1 is sent, so the name starts with "1" and is built from the nohar the screen
        // shows after the lookup.
        assertEquals("1" + text(tgm, R.id.txtNOHAR).replace("/", "_") + "521200200001.jpg", uploads("HARMETFoto.aspx").single())
    }

    @Test
    fun dokumentasiBaUploadsPhoto() {
        val pilih = menu("DOKUMENTASI BA")
        waitList(pilih, R.id.lvData)
        val ba = tap(pilih, R.id.lvData, 0)
        assertTrue(ba is HarmetFotoBaActivity)
        photo(ba, R.id.btnFoto1)
        click(ba, R.id.btnUploadFoto)
        waitToast("File Telah di Upload")
        // The BA photo goes to its own endpoint, once for the single upload press.
        assertEquals(1, uploads("HARMETFotoBA.aspx").size)
    }

    @Test
    fun tokenSisaKwhShowsRow() {
        val sisa = menu("TOKEN SISA KWH LPB")
        waitList(sisa, R.id.lvData)
        sisa.findViewById<ListView>(R.id.lvData).performItemClick(null, 0, 0)
        // The row's dialog is found by its idpel and must also contain 42.
        val d = dialog("521100100002")!!
        assertTrue(dialogText(d).contains("42"))
    }

    @Test
    fun gantiMcbPerIdpel() {
        val mcb = menu("ENTRI GANTI MCB Per-IDPEL", admin)
        type(mcb, R.id.EdtIDPEL, "521200200001")
        click(mcb, R.id.btnCari)
        TestEnv.waitFor { text(mcb, R.id.txtNOHAR).isNotEmpty() }
        type(mcb, R.id.edtbType, "C6")
        type(mcb, R.id.edtpType, "C10")
        photo(mcb, R.id.btnFoto1)
        click(mcb, R.id.btnSimpan)
        waitDialog("Data IDPEL : 521200200001 berhasil disimpan.")
        TestEnv.waitFor { uploads("HARMETFoto.aspx").size == 1 }
        // MCB photos use the prefix 3, while meter replacement uses 1 and 2, with the same nohar
        // and idpel naming.
        assertEquals("3" + text(mcb, R.id.txtNOHAR).replace("/", "_") + "521200200001.jpg", uploads("HARMETFoto.aspx").single())
    }

    @Test
    fun scanNometerRegistersAndLists() {
        // The admin role is needed here, because for the user role EntriNoMeter is hidden, as
        // entriNoMeterIsHiddenForUserRoles checks.
        TestEnv.signIn(admin, username = "admin01", unit = "52120")
        val h = start(HarmetActivity::class.java)
        h.onOptionsItemSelected(RoboMenuItem(R.id.EntriNoMeter))
        val scan = TestEnv.open(h) as ScanNometerActivity
        // Waits for the unit spinner to fill before saving, because the unit is one of the save
        // checks.
        TestEnv.waitFor { (scan.findViewById<android.widget.Spinner>(R.id.spUnit).adapter?.count ?: 0) > 0 }
        barcode(scan, "56000000555")
        type(scan, R.id.edtMerk, "ITRON")
        type(scan, R.id.edtType_Kwh, "ACE")
        click(scan, R.id.btnSimpan)
        waitToast("No :56000000555 Sudah Disimpan")
        scan.onOptionsItemSelected(RoboMenuItem(R.id.dafMeter))
        val daf = TestEnv.open(scan)
        click(daf, R.id.btnProses)
        waitList(daf, R.id.lvScanning)
        // The scanned-meter list is searched as plain text from its row views.
        assertTrue(texts(daf.findViewById(R.id.lvScanning)).contains("56000000555"))
    }

    @Test
    fun scanNometerNeedsBrandAndTypeAndUnit() {
        // With unit 99999 the screen shows the Kode Unit N/A toast as soon as it opens.
        TestEnv.signIn(user, username = "harmet01", unit = "99999")
        val scan = start(ScanNometerActivity::class.java)
        waitToast("Kode Unit N/A")
        barcode(scan, "56000000556")
        // The checks run in the order brand, type, unit. Each one stops the save with its own
        // toast, and none of them sends a request.
        type(scan, R.id.edtMerk, "")
        click(scan, R.id.btnSimpan)
        assertEquals("Merk Kwh Meter Harus diisi", ShadowToast.getTextOfLatestToast())
        type(scan, R.id.edtMerk, "ITRON")
        type(scan, R.id.edtType_Kwh, "")
        click(scan, R.id.btnSimpan)
        assertEquals("Type Kwh Meter Harus diisi", ShadowToast.getTextOfLatestToast())
        type(scan, R.id.edtType_Kwh, "ACE")
        click(scan, R.id.btnSimpan)
        assertEquals("Kode Unit belum tersedia", ShadowToast.getTextOfLatestToast())
        assertTrue(sent("HarmetInputNoMeter.aspx").isEmpty())
    }

    /** The continuous scanner handing a meter number to the screen's callback. */
    private fun barcode(scan: ScanNometerActivity, value: String) {
        scan.beepManager.isBeepEnabled = false // no speaker here
        Thread.sleep(1100) // the screen ignores a read within 1 s of the last one
        click(scan, R.id.btnScanContinuous)
        val bv = scan.findViewById<com.journeyapps.barcodescanner.DecoratedBarcodeView>(R.id.barcodeView).barcodeView
        // Reads the callback the screen gave the scanner view when continuous scanning started,
        // the same way as in BCodeActivityTest.
        val f = com.journeyapps.barcodescanner.BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
        (f.get(bv) as com.journeyapps.barcodescanner.BarcodeCallback).barcodeResult(com.journeyapps.barcodescanner.BarcodeResult(
                com.google.zxing.Result(value, null, null, com.google.zxing.BarcodeFormat.CODE_128), null))
        assertEquals(value, text(scan, R.id.txtNometer))
    }

    @Test
    fun kwhMenuOpensTagihanSusulanWhichSendsBa() {
        val kwh = start(harmetKwhActivity::class.java)
        // Row 1 of the kWh menu opens tagihan susulan; row 0, checked at the end, opens the
        // remaining-kWh screen.
        val ts = tap(kwh, R.id.lvMenu, 1) as harmetTsKwhActivity
        type(ts, R.id.edtIdpel, "521200200002")
        click(ts, R.id.btnCariPLG)
        TestEnv.waitFor { text(ts, R.id.txtNoHAR) == "GM/52120/000002" }
        assertEquals("Siti Aminah", text(ts, R.id.txtNama))
        type(ts, R.id.edtKeterangan, "tagihan susulan")
        photo(ts, R.id.btnFotoSegel)
        click(ts, R.id.btnSimpanSegel)
        waitDialog("521200200002")
        val ba = ws.store.t("baTsKwh").single()
        assertEquals(listOf("GM/52120/000002", "52120", "tagihan susulan"), listOf(ba["nohar"], ba["unit"], ba["keterangan"]))
        assertTrue(tap(kwh, R.id.lvMenu, 0) is harmetSisaKwhActivity)
    }

    @Test
    fun ambilDataSoTakesTheUnitsFreeJobs() {
        val so = start(HarmetAmbilDataSoActivity::class.java)
        waitList(so, R.id.lvDataKuota)
        click(so, R.id.btnSimpanKuo)
        press("berhasil di Simpan")
        assertTrue(so.isFinishing())
        assertTrue(sent("HarmetSimpanKuota.aspx").single()["data"]!!.contains("GM/52120/000003|521200200003"))
    }

    @Test
    fun ambilDataSoBatalGivesThemBack() {
        val so = start(HarmetAmbilDataSoActivity::class.java)
        waitList(so, R.id.lvDataKuota)
        click(so, R.id.btnBatal)
        // The dialog counts the jobs to give back; the screen finishes once the cancel is sent.
        press("Anda akan membatalkan 1 TO ?")
        TestEnv.waitFor { so.isFinishing() }
        assertEquals(1, sent("HarmetBatalKuota.aspx").size)
    }

    @Test
    fun entriNoMeterIsHiddenForUserRoles() {
        val h = start(HarmetActivity::class.java)
        assertTrue(text(h, R.id.txtUnitInfo).contains("User"))
        // Both menu callbacks are called in the order the framework uses, so visibility set in
        // either one is seen.
        val m = org.robolectric.fakes.RoboMenu(h).also { h.onCreateOptionsMenu(it); h.onPrepareOptionsMenu(it) }
        assertTrue(!m.findItem(R.id.EntriNoMeter).isVisible)
    }

    @Test
    fun yanHarLooksUpCustomerAndSendsReport() {
        val yan = start(YanHarActivity::class.java)
        type(yan, R.id.edtIdpel, "521200200003")
        click(yan, R.id.btnCariPLG)
        // The lookup must show a dialog containing "kWh meter mati total" before the report is
        // made.
        waitDialog("kWh meter mati total")
        fix(yan)
        photo(yan, R.id.btnFotoYantek)
        click(yan, R.id.btnSimpanYantek)
        waitDialog("521200200003")
        // Data and photo go to separate endpoints, and the wait requires both.
        TestEnv.waitFor { sent("YantekKirimData.aspx").isNotEmpty() && uploads("YantekFoto.aspx").isNotEmpty() }
    }

    @Test
    fun yanHarSavesOfflineAndUploadsLater() {
        val yan = start(YanHarActivity::class.java)
        // The screen is opened online and then switched offline, with no GPS fix, before saving.
        TestEnv.online(false)
        type(yan, R.id.edtIdpel, "521200200003")
        photo(yan, R.id.btnFotoYantek)
        click(yan, R.id.btnSimpanYantek)
        waitDialog("berhasil disimpan Off Line")
        TestEnv.online(true)
        yan.onOptionsItemSelected(RoboMenuItem(R.id.uploadYantek))
        // Once back online, the upload from the menu sends the stored report to the offline
        // endpoint.
        waitToast("File : 521200200003 Sudah Upload")
        assertTrue(sent("YantekKirimOff.aspx").single()["data"]!!.contains("521200200003"))
    }
}
