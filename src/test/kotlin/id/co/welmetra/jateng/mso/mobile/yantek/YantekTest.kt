/*
 * Drives YantekActivity, reached from MMenu with role flag 6 and unit 52120. The tests cover the
 * customer lookup, the choice of fault, the photo, online and offline saving with the later
 * upload, and a photo delivered after the screen is rebuilt. They also cover the empty-IDPEL and
 * GPS-off warnings and the report list. Each test starts WsStandIn, goes online, turns GPS on and
 * grants permissions. The assertions read the requests the server recorded, the latest alert and
 * the toasts.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import id.co.welmetra.jateng.mso.mobile.valapp.Uji
import id.co.welmetra.jateng.mso.mobile.valapp.Uji.pesan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import wsstub.WsStandIn

@RunWith(RobolectricTestRunner::class)
class YantekTest {
    lateinit var ws: WsStandIn

    @Before fun mulai() { ws = TestEnv.startWs(); TestEnv.online(true); Uji.gps(true); Uji.izin() }
    @After fun selesai() = ws.stop()

    /**
     * Unit 52120 is passed when signing in, matching the first five digits of IDPEL. Tile 0 is
     * expected to open YantekActivity.
     */
    private fun yantek(user: String = "petugas1") = Uji.klikTile(Uji.dariMMenu(6, user, "52120"), 0, YantekActivity::class.java) as YantekActivity

    /** Finds the customer by IDPEL, picks an MCB fault (which swaps the cause/action lists) and takes the photo. */
    private fun isi(y: YantekActivity) {
        y.findViewById<EditText>(R.id.edtIdpel).setText(IDPEL)
        y.findViewById<Button>(R.id.btnCariPLG).performClick()
        TestEnv.waitFor { y.findViewById<TextView>(R.id.txtNama).text.isNotEmpty() }
        // The lookup is the last request recorded, HarmetCariPelanggan.aspx.
        assertEquals("HarmetCariPelanggan.aspx", ws.received.last().first)
        y.findViewById<Spinner>(R.id.cbjGanggu).setSelection(1)
        // Spinner selection callbacks are posted to the main looper, so the layouts only change
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, y.findViewById<LinearLayout>(R.id.LaySebabMCB).visibility)
        // Fault item 1 shows the MCB cause layout and hides the action layout.
        assertEquals(View.GONE, y.findViewById<LinearLayout>(R.id.LayTindakan).visibility)
        y.findViewById<Button>(R.id.btnFotoYantek).performClick()
        TestEnv.photo(y)
        // The test checks that saving is possible once the customer, fault and photo are in place.
        assertTrue(y.findViewById<Button>(R.id.btnSimpanYantek).isEnabled)
    }

    @Test fun laporOnline() {
        val y = yantek()
        isi(y)
        y.findViewById<Button>(R.id.btnSimpanYantek).performClick()
        TestEnv.waitFor { ws.uploads.any { it.first == "YantekFoto.aspx" } }
        val data = ws.received.last { it.first == "YantekKirimData11.aspx" }.second["data"]!!
        // The posted JSON carries the IDPEL and "jganggu":"1", the spinner position chosen in isi.
        assertTrue(data.contains(IDPEL) && data.contains("\"jganggu\":\"1\""))
    }

    @Test fun laporOfflineLaluUpload() {
        val y = yantek()
        shadowOf(y).clickMenuItem(R.id.uploadYantek)
        // Uploading with nothing stored offline only shows a toast and sends nothing.
        assertEquals("Tidak ada data Offline", ShadowToast.getTextOfLatestToast())
        isi(y)
        TestEnv.online(false)
        y.findViewById<Button>(R.id.btnSimpanYantek).performClick()
        assertEquals("Idpel : $IDPEL berhasil disimpan Off Line.", pesan())
        // Yantek4Upload("0", "-") holds exactly the one offline save.
        assertEquals(1, y.DBHelper.Yantek4Upload("0", "-").size)
        TestEnv.online(true)
        shadowOf(y).clickMenuItem(R.id.uploadYantek)
        TestEnv.waitFor { ws.uploads.any { it.first == "YantekFotoFF.aspx" } }
        // After the photo upload is recorded, the offline data post must carry the IDPEL.
        assertTrue(ws.received.any { it.first == "YantekKirimOff00.aspx" && it.second["data"]!!.contains(IDPEL) })
    }

    /** The phone may close the screen while the camera is open: the photo still lands in the rebuilt screen. */
    @Test fun fotoSetelahLayarDibuatUlang() {
        val m = Uji.dariMMenu(6, "petugas1", "52120")
        Uji.klik(m.findViewById<GridView>(R.id.gridView), 0)
        // The screen is built from the intent MMenu started, keeping the controller rather than
        // using Uji.lanjut. This lets the test recreate the screen.
        val c = Robolectric.buildActivity(YantekActivity::class.java, shadowOf(m).nextStartedActivity).setup()
        c.get().findViewById<EditText>(R.id.edtIdpel).setText(IDPEL)
        c.get().findViewById<Button>(R.id.btnFotoYantek).performClick()
        // capture writes the JPEG but does not deliver the result, so the screen is rebuilt while
        // the camera request is still open.
        TestEnv.capture(c.get())
        c.recreate()
        // The result is handed with request code 100 straight to the rebuilt instance. The enabled
        // save button shows that the photo was taken up there.
        shadowOf(c.get()).callOnActivityResult(100, Activity.RESULT_OK, Intent())
        assertTrue(c.get().findViewById<Button>(R.id.btnSimpanYantek).isEnabled)
    }

    @Test fun idpelKosongDanGpsMati() {
        Uji.gps(false)
        val y = yantek()
        assertEquals("GPS belum aktif. Aktifkan GPS terlebih dahulu.", pesan())
        y.findViewById<Button>(R.id.btnCariPLG).performClick()
        // With the IDPEL field empty, the search is refused with its own alert.
        assertEquals("Idpel belum diisi", pesan())
    }

    @Test fun daftarLaporan() {
        // The report list is opened as user yantek01.
        val y = yantek("yantek01")
        shadowOf(y).clickMenuItem(R.id.dafYantek)
        val r = Uji.lanjut(y, Realisasi_yantek::class.java)
        r.findViewById<Button>(R.id.btnAwal).text = "01.12.2026"
        r.findViewById<Button>(R.id.btnProses).performClick()
        val lv = r.findViewById<ListView>(R.id.lvYantek)
        TestEnv.waitFor { lv.adapter?.count ?: 0 > 0 }
        // The test waits for rows in the list, then checks that YantekDafLap.aspx was the last
        // request.
        assertEquals("YantekDafLap.aspx", ws.received.last().first)
    }

    companion object {
        /**
         * IDPEL is the customer used by the lookup, save and upload tests.
         */
        const val IDPEL = "521200200001"
    }
}
