/*
 * Walks the VALAPP screens from the MMenu tile through the rows of ValappActivity's menu. These
 * are search to info and map, the TM and TR entry forms with their posts to WsStandIn, the
 * measurement calculator with its three-phase and single-phase formulas, and the stopwatch. Setup
 * is the same for every test: server, network, GPS and permissions. The assertions read the
 * requests WsStandIn recorded, the texts of the views, and the message of the latest alert.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.location.LocationManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import id.co.welmetra.jateng.mso.mobile.valapp.Uji.klik
import id.co.welmetra.jateng.mso.mobile.valapp.Uji.lanjut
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ValappTest {
    lateinit var ws: WsStandIn

    /**
     * The server is started first so that mso.ws.host is set before any screen is built.
     */
    @Before fun mulai() { ws = TestEnv.startWs(); TestEnv.online(true); Uji.gps(true); Uji.izin() }
    @After fun selesai() = ws.stop()

    /** MMenu vallapp tile -> ValappActivity, then the menu row [pos]. */
    private fun menu(pos: Int, cls: Class<out android.app.Activity>): android.app.Activity {
        // Role flag 4 is set, and tile 0 is expected to open ValappActivity. The menu row at pos
        // then has to start cls, or lanjut fails.
        val va = Uji.klikTile(Uji.dariMMenu(4), 0, ValappActivity::class.java)
        klik(va.findViewById<ListView>(R.id.lvMenu), pos)
        return lanjut(va, cls)
    }

    private fun pilih(cls: Class<out android.app.Activity>, idpel: String, entri: Class<out android.app.Activity>) =
            pilihDari(menu(if (cls == ValappPilihDataActivity::class.java) 1 else 2, cls), idpel, entri)

    private fun pilihDari(a: android.app.Activity, idpel: String, entri: Class<out android.app.Activity>): android.app.Activity {
        a.findViewById<EditText>(R.id.edtIdpelPilih).setText(idpel)
        a.findViewById<Button>(R.id.btnPilih).performClick()
        val lv = a.findViewById<ListView>(R.id.lvData)
        // The data list fills after the server answers on a background thread. The test waits for
        // a first row, clicks it, and expects the entry screen to be started.
        TestEnv.waitFor { lv.adapter?.count ?: 0 > 0 }
        klik(lv, 0)
        return lanjut(a, entri)
    }

    @Test fun pencarianSampaiInfoDenganPeta() {
        val a = menu(0, ValappPencarianActivity::class.java)
        a.findViewById<Button>(R.id.btnCari).performClick()
        // An empty keyword is refused with an alert before any search is sent.
        assertEquals("Keyword pencarian tidak boleh kosong", pesan())
        a.findViewById<EditText>(R.id.edtIdpelCari).setText(IDPEL)
        a.findViewById<Button>(R.id.btnCari).performClick()
        val lv = a.findViewById<ListView>(R.id.lvHasilPencarian)
        TestEnv.waitFor { lv.adapter?.count ?: 0 > 0 }
        // After the search, the last recorded request is atadirac.aspx, and its results fill the
        // list.
        assertEquals("atadirac.aspx", ws.received.last().first)
        klik(lv, 0)
        val info = lanjut(a, ValappInfoActivity::class.java)
        assertEquals(IDPEL, info.findViewById<TextView>(R.id.txtInfoIDPEL).text.toString())
        info.findViewById<Button>(R.id.btnDisplayPeta).performClick()
        val peta = TestEnv.nextStarted(info)!!
        assertEquals("com.google.android.apps.maps", peta.`package`)
        // The map button starts an intent aimed at the com.google.android.apps.maps package with a
        // geo: URI.
        assertTrue(peta.data.toString().startsWith("geo:"))
    }

    @Test fun entriTmPerluStatusKesimpulanLaluTerkirim() {
        val e = pilih(ValappPilihDataActivity::class.java, IDPEL, ValappEntriActivity::class.java)
        // a network fix before any GPS fix is shown, then the GPS fix replaces it
        Uji.lokasi(-7.1, 110.5, LocationManager.NETWORK_PROVIDER, 30f)
        shadowOf(Looper.getMainLooper()).idle()
        // A network fix with 30 m accuracy is shown as "30.0" while no GPS fix has arrived yet.
        // The idle lets the listener's update run.
        assertEquals("30.0", e.findViewById<TextView>(R.id.txtAcc).text.toString())
        Uji.lokasi(-7.0, 110.4)
        shadowOf(Looper.getMainLooper()).idle()
        // The later GPS fix replaces the shown latitude with "-7.0".
        assertEquals("-7.0", e.findViewById<TextView>(R.id.txtLat).text.toString())
        e.findViewById<Button>(R.id.btnSimpan).performClick()
        // Saving without a status and a conclusion only shows the warning.
        assertEquals("Mohon memilih Status Pemeriksaan dan memasukkan Kesimpulan", pesan())
        e.findViewById<RadioButton>(R.id.radioNormal).isChecked = true
        e.findViewById<EditText>(R.id.edtKesimpulan).setText("baik")
        e.findViewById<Button>(R.id.btnSimpan).performClick()
        Uji.tungguPesan("berhasil disimpan")
        val kirim = ws.received.last { it.first == "atadmirik.aspx" }.second
        assertEquals(IDPEL, kirim["idpel"])
        // The conclusion typed as "baik" is sent upper-cased in the JSON as "BAIK".
        assertTrue(kirim["data"]!!.contains("\"kesimpulan\":\"BAIK\""))
    }

    @Test fun pilihDataValappDibukaLangsung() {
        // Opened directly rather than through the menu. The empty IDPEL check runs before any
        // lookup.
        val a = Uji.buka(PilihDataValappActivity::class.java)
        a.findViewById<Button>(R.id.btnPilih).performClick()
        assertEquals("IDPEL tidak boleh kosong", pesan())
        val e = pilihDari(a, IDPEL, ValappEntriActivity::class.java)
        assertEquals(IDPEL, e.findViewById<TextView>(R.id.txtIDPEL).text.toString())
    }

    @Test fun entriTmTanpaGpsDitutup() {
        Uji.gps(false)
        val e = pilih(ValappPilihDataActivity::class.java, IDPEL, ValappEntriActivity::class.java)
        assertEquals("GPS belum diaktifkan. Mohon aktifkan terlebih dahulu.", pesan())
        // Button -1 is DialogInterface.BUTTON_POSITIVE. Its handler finishes the entry screen once
        // the looper has run.
        Uji.dialog()!!.getButton(-1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(e.isFinishing)
    }

    @Test fun entriTrTerkirim() {
        val e = pilih(ValappPilihDataTrActivity::class.java, IDPEL_TR, ValappEntriTrActivity::class.java)
        e.findViewById<Button>(R.id.btnSimpan).performClick()
        // Saving with no status chosen leaves an alert showing and sends nothing to
        // RTatadmirik.aspx.
        assertTrue(Uji.dialog()!!.isShowing && ws.received.none { it.first == "RTatadmirik.aspx" })
        e.findViewById<RadioButton>(R.id.radioPerluTL).isChecked = true
        e.findViewById<EditText>(R.id.edtKesimpulan).setText("ganti")
        e.findViewById<Button>(R.id.btnSimpan).performClick()
        Uji.tungguPesan("berhasil disimpan")
        assertEquals(IDPEL_TR, ws.received.last { it.first == "RTatadmirik.aspx" }.second["idpel"])
    }

    private fun hitung(): HitungPengukuranAPP {
        // Row 3 opens ValappUtilityActivity, and row 0 of its sub-menu opens the calculator.
        val u = menu(3, ValappUtilityActivity::class.java)
        klik(u.findViewById<ListView>(R.id.lvSubMenu), 0)
        return lanjut(u, HitungPengukuranAPP::class.java)
    }

    @Test fun hitungPelangganDanHistori() {
        val h = hitung()
        h.findViewById<Button>(R.id.btnIdpel).performClick()
        assertEquals("IDPEL harus diisi", pesan())
        h.findViewById<EditText>(R.id.EdtIDPEL).setText(IDPEL)
        h.findViewById<Button>(R.id.btnIdpel).performClick()
        TestEnv.waitFor { h.findViewById<TextView>(R.id.txtNama).text.isNotEmpty() }
        // The CT ratio "200/5" comes from the customer lookup, not from typed input.
        assertEquals("200/5", h.findViewById<TextView>(R.id.txtRasioCT).text.toString())
        h.findViewById<Button>(R.id.btnHisto).performClick()
        val lv = h.findViewById<ListView>(R.id.lvDataHisto)
        TestEnv.waitFor { lv.adapter?.count ?: 0 > 0 }
        assertEquals("hwkotsih.aspx", ws.received.last().first)
    }

    /**
     * Each pair is a view id and the text written into that view.
     */
    private fun isi(h: HitungPengukuranAPP, vararg p: Pair<Int, String>) = p.forEach { h.findViewById<TextView>(it.first).text = it.second }

    /** CT 100/5 = 20. 200 V, primary 100 A (5 A secondary), cos 0.5: 200*3*5*0.5/1000 = 1.5 kW.
     *  10 rotations in 45 s at 500 rev/kWh: 10*3600/(45*500) = 1.6 kW; (1.6-1.5)/1.5 = 6.666..% -> 6.667.
     *  Secondary 6, 5, 4 A against 5 A: +20, 0, -20 %; average 5 A: 0 %. */
    @Test fun rumusTigaPhasa() {
        val h = hitung()
        isi(h, R.id.vCT1 to "100/5", R.id.vPT1 to "20000/100", R.id.edtCosPhiKwhMeter to "0.5",
                R.id.vTeg1R to "20000", R.id.vTeg1S to "20000", R.id.vTeg1T to "20000",
                R.id.vTeg2R to "200", R.id.vTeg2S to "200", R.id.vTeg2T to "200",
                R.id.vArus1R to "100", R.id.vArus1S to "100", R.id.vArus1T to "100",
                R.id.vArus2R to "6", R.id.vArus2S to "5", R.id.vArus2T to "4",
                R.id.vPutaran3 to "10", R.id.vwaktu3 to "45", R.id.vkonstan3 to "500")
        // The radio button chooses the three-phase computation before btnHitung3 runs it.
        h.findViewById<RadioButton>(R.id.RdbHitung3).performClick()
        h.findViewById<Button>(R.id.btnHitung3).performClick()
        val t = { id: Int -> h.findViewById<TextView>(id).text.toString() }
        // The results are compared as text, so the formatting matters too. Per phase, 6, 5 and 4 A
        // against the expected 5 A gives "20.0", "0.0" and "-20.0".
        assertEquals(listOf("1.5", "1.6", "6.667", "20.0", "0.0", "-20.0", "0.0"),
                listOf(t(R.id.txtPhasa3P1), t(R.id.txtPhasa3P2), t(R.id.txtErrorUkuran), t(R.id.txtCTR), t(R.id.txtCTS), t(R.id.txtCTT), t(R.id.txtErrCT)))
        // No primary current: no reference power, so no percentage; the screen says why and stays.
        isi(h, R.id.vArus1R to "0", R.id.vArus1S to "0", R.id.vArus1T to "0")
        h.findViewById<Button>(R.id.btnHitung3).performClick()
        // The alert's message names the NumberFormatException that the calculation raised.
        assertTrue(pesan().contains("NumberFormatException"))
    }

    /** CT 100/5 = 20, 200 V, 100 A -> 5 A, cos 0.5: 200*5*0.5/1000 = 0.5 kW.
     *  3 rotations in 36 s at 400 rev/kWh: 3*3600/(36*400) = 0.75 kW; (0.75-0.5)/0.5 = 50 %. */
    @Test fun rumusSatuPhasa() {
        val h = hitung()
        isi(h, R.id.vCT1 to "100/5", R.id.vPT1 to "1/1", R.id.edtCosPhi01 to "0.5", R.id.vTeg101 to "200",
                R.id.vArus101 to "100", R.id.vPutaran1 to "3", R.id.vwaktu1 to "36", R.id.vkonstan1 to "400")
        h.findViewById<RadioButton>(R.id.RdbHitung1).performClick()
        h.findViewById<Button>(R.id.btnHitung01).performClick()
        assertEquals("50.0", h.findViewById<TextView>(R.id.txtErrorUkur01).text.toString())
        // Measured from the secondary current: 200 V * 6 A * 0.5 = 0.6 kW against 0.5 kW, +20 %.
        isi(h, R.id.vArus201 to "6")
        // RdbUkur1 switches the reference to the secondary current typed into vArus201.
        h.findViewById<RadioButton>(R.id.RdbUkur1).performClick()
        h.findViewById<Button>(R.id.btnHitung01).performClick()
        // The result is read back as a number with a tolerance. Double arithmetic can leave a tail
        // such as 19.999999999999996, so an exact text match would be brittle.
        assertEquals(20.0, h.findViewById<TextView>(R.id.txtErrorUkur01).text.toString().toDouble(), 1e-6)
    }

    @Test fun stopWatchMulaiBerhentiUlang() {
        val u = menu(3, ValappUtilityActivity::class.java)
        klik(u.findViewById<ListView>(R.id.lvSubMenu), 1)
        val s = lanjut(u, StopWatch::class.java)
        val jam = s.findViewById<TextView>(R.id.txtWaktu)
        // idleFor moves the main looper's clock forward, so the stopwatch's posted updates run
        // without real waiting.
        val maju = { d: Long -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(d)) }
        s.findViewById<Button>(R.id.btnMulai).performClick(); maju(5)
        s.findViewById<Button>(R.id.btnBerhenti).performClick(); maju(3)
        // The watch ran 5 s. The 3 s that pass after the stop are not counted.
        assertEquals("00:05.0", jam.text.toString())
        s.findViewById<Button>(R.id.btnMulai).performClick(); maju(2)
        s.findViewById<Button>(R.id.btnBerhenti).performClick()
        // Starting again adds to the earlier time: 5 s + 2 s shows "00:07.0".
        assertEquals("00:07.0", jam.text.toString())
        s.findViewById<Button>(R.id.btnUlang).performClick()
        // The reset button puts the display back to zero.
        assertEquals("00:00.0", jam.text.toString())
    }

    companion object {
        /**
         * IDPEL is used for the TM forms and IDPEL_TR for the TR form.
         */
        const val IDPEL = "521100100004"
        const val IDPEL_TR = "521100100001"
    }
}
