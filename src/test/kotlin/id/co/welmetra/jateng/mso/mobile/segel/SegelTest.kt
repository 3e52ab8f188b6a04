/*
 * Drives SegelActivity end to end under Robolectric against WsStandIn, which records each request
 * in `received` as a name and parameter map and each file in `uploads` as a name and file name.
 * Each test starts that server, goes online, turns GPS on and grants permissions before it reaches
 * the screen through MMenu, and stops the server afterwards. The tests cover the online save, the
 * offline save with its later upload, the empty-IDPEL and GPS-off warnings, and the report list.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.widget.Button
import android.widget.EditText
import android.widget.ListView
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wsstub.WsStandIn

@RunWith(RobolectricTestRunner::class)
class SegelTest {
    lateinit var ws: WsStandIn

    /**
     * startWs sets mso.ws.host before any screen is built, so every screen opened later in the
     * test talks to this server. Permissions are granted first so that no permission request is
     * started.
     */
    @Before fun mulai() { ws = TestEnv.startWs(); TestEnv.online(true); Uji.gps(true); Uji.izin() }
    @After fun selesai() = ws.stop()

    /**
     * Role flag 5 is set next to flag 0, and tile 0 is expected to open SegelActivity; lanjut
     * fails the test if a different screen was started.
     */
    private fun segel(user: String = "petugas1") = Uji.klikTile(Uji.dariMMenu(5, user), 0, SegelActivity::class.java) as SegelActivity

    /** Finds the customer by a scanned IDPEL, scans the seal number and takes the photo. */
    private fun isi(s: SegelActivity) {
        // Each scan button starts the barcode screen for a result, and Uji.pindai answers the
        // latest such request, so pindai must come right after the click.
        s.findViewById<Button>(R.id.btnIdpel).performClick()
        Uji.pindai(s, IDPEL)
        // The customer lookup finishes on a background thread. The name field stays empty until it
        // returns, so the test waits for it instead of asserting at once.
        TestEnv.waitFor { s.findViewById<TextView>(R.id.txtNama).text.isNotEmpty() }
        s.findViewById<Button>(R.id.btnScanBC).performClick()
        Uji.pindai(s, "SG001")
        assertEquals("SG001", s.findViewById<EditText>(R.id.edtNoSegel).text.toString())
        // TestEnv.photo answers the capture request this click started by writing a JPEG to its
        // EXTRA_OUTPUT.
        s.findViewById<Button>(R.id.btnFotoSegel).performClick()
        TestEnv.photo(s)
        assertTrue(s.findViewById<Button>(R.id.btnSimpanSegel).isEnabled)
    }

    @Test fun cariDanRekamOnline() {
        val s = segel()
        isi(s)
        s.findViewById<Button>(R.id.btnSimpanSegel).performClick()
        // The test waits for the photo upload and only then checks that the data post carrying the
        // IDPEL was recorded.
        TestEnv.waitFor { ws.uploads.any { it.first == "SegelFoto.aspx" } }
        assertTrue(ws.received.any { it.first == "SegelKirimData.aspx" && it.second["data"]!!.contains(IDPEL) })
        // The uploaded file name is the IDPEL followed by the seal number, which gives
        // "521100100001SG001.jpg".
        assertEquals(IDPEL + "SG001.jpg", ws.uploads.last().second)
    }

    @Test fun rekamOfflineLaluUpload() {
        val s = segel()
        isi(s)
        // The connection is dropped only after the form is filled, so the save goes to the local
        // store and reports "Off Line".
        TestEnv.online(false)
        s.findViewById<Button>(R.id.btnSimpanSegel).performClick()
        assertEquals("Idpel : $IDPEL berhasil disimpan Off Line.", pesan())
        // Saved a second time with the same seal: kept too, and refused when sent
        s.findViewById<Button>(R.id.btnScanBC).performClick()
        Uji.pindai(s, "SG001")
        s.findViewById<Button>(R.id.btnSimpanSegel).performClick()
        // Segel4Upload("0", "-") gives the rows still waiting to be sent. Both saves with seal
        // SG001 are kept, which makes 2.
        assertEquals(2, s.DBHelper.Segel4Upload("0", "-").size)
        TestEnv.online(true)
        shadowOf(s).clickMenuItem(R.id.uploadSegel)
        TestEnv.waitFor { ws.uploads.any { it.first == "SegelFotoFF.aspx" } }
        // Once back online, the upload menu sends both rows. The test waits until the queue is
        // empty and the message about the reused seal SG001 is shown.
        TestEnv.waitFor { s.DBHelper.Segel4Upload("0", "-").isEmpty() && pesan().contains("No Segel SG001 sudah terpakai") }
        assertTrue(ws.received.any { it.first == "SegelKirimOff.aspx" })
    }

    @Test fun idpelKosongDitolak() {
        val s = segel()
        s.findViewById<Button>(R.id.btnCariPLG).performClick()
        assertEquals("Idpel harus diisi", pesan())
        // An empty IDPEL is rejected on the screen, so no request whose name starts with "Segel"
        // reaches the server.
        assertTrue(ws.received.none { it.first.startsWith("Segel") })
    }

    @Test fun gpsMatiDiperingatkan() {
        Uji.gps(false)
        segel()
        // GPS is off before the screen opens, so the warning appears as soon as the screen starts.
        assertEquals("GPS belum aktif", pesan())
    }

    @Test fun daftarLaporan() {
        val s = segel("segel01")
        shadowOf(s).clickMenuItem(R.id.dafSegel)
        val r = Uji.lanjut(s, RealisasiSegel::class.java)
        r.findViewById<Button>(R.id.btnAwal).text = "01.12.2026"
        r.findViewById<Button>(R.id.btnProses).performClick()
        val lv = r.findViewById<ListView>(R.id.lvSegel)
        // The list is filled asynchronously, so the test waits for at least one row. Only then is
        // the last recorded request checked to be SegelDafLap.aspx.
        TestEnv.waitFor { lv.adapter?.count ?: 0 > 0 }
        assertEquals("SegelDafLap.aspx", ws.received.last().first)
    }

    companion object {
        const val IDPEL = "521100100001"
    }
}
