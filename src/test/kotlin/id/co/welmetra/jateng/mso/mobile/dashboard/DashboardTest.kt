package id.co.welmetra.jateng.mso.mobile.dashboard

import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import id.co.welmetra.jateng.mso.mobile.amr.AmrActivity
import id.co.welmetra.jateng.mso.mobile.harmet.HarmetActivity
import id.co.welmetra.jateng.mso.mobile.p2tl.P2tlActivity
import id.co.welmetra.jateng.mso.mobile.segel.SegelActivity
import id.co.welmetra.jateng.mso.mobile.valapp.Uji
import id.co.welmetra.jateng.mso.mobile.valapp.ValappActivity
import id.co.welmetra.jateng.mso.mobile.yantek.YantekActivity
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
class DashboardTest {
    lateinit var ws: WsStandIn

    @Before fun mulai() { ws = TestEnv.startWs(); TestEnv.online(true) }
    @After fun selesai() = ws.stop()

    private fun eis() = Uji.klikTile(Uji.dariMMenu(7), 0, MenuEis::class.java)

    /**
     * Shared by both P2TL tests: it presses btnProses, waits until lvP2TL has at least one row,
     * then checks that the newest logged request went to endpoint, so any request logged after
     * that one would fail the check.
     */
    private fun daftar(a: android.app.Activity, endpoint: String) {
        a.findViewById<Button>(R.id.btnProses).performClick()
        val lv = a.findViewById<ListView>(R.id.lvP2TL)
        TestEnv.waitFor { lv.adapter?.count ?: 0 > 0 }
        assertEquals(endpoint, ws.received.last().first)
    }

    @Test fun menuEisP2tl() = daftar(Uji.klikTile(eis(), 0, ReaP2tl::class.java), "lt2ppaker.aspx")

    @Test fun dboardP2tlLangsung() = daftar(Uji.buka(DBoardP2tlActivity::class.java), "lt2ppaker.aspx")

    @Test fun reaValappTahunGrafikDanUser() {
        val r = Uji.klikTile(eis(), 3, ReaValapp::class.java) as ReaValapp
        val th = r.findViewById<Spinner>(R.id.spTahun)
        TestEnv.waitFor { th.adapter?.count ?: 0 > 0 }
        val tarif = r.findViewById<Spinner>(R.id.spJTarif)
        // Picks the spinner row whose text is "TM"; first throws if that tariff is not offered.
        tarif.setSelection((0 until tarif.count).first { tarif.getItemAtPosition(it).toString() == "TM" })
        // Waits until the screen has stored the chosen tariff and a non-empty year, because the
        // request's trp parameter is checked against TM below.
        TestEnv.waitFor { r.jValidasi == "TM" && r.thValidasi != "" }
        r.findViewById<Button>(R.id.btnProses).performClick()
        val b3 = r.findViewById<BarChart>(R.id.barChart03)
        TestEnv.waitFor { b3.data != null }
        val rea = ws.received.last { it.first == "Rekapvalapp.aspx" }.second
        assertEquals("TM", rea["trp"])
        val rows = (r.findViewById<ListView>(R.id.lvValapp).adapter)
        assertTrue(rows.count > 0)
        // Rows whose ns is "UID" are dropped, because the chart series below are compared
        // one-to-one with the remaining rows.
        val baris = (0 until rows.count).map { rows.getItem(it) as ValappDataRea }.filter { it.ns != "UID" }
        val b1 = r.findViewById<BarChart>(R.id.barChart01).data!!.dataSets
        assertEquals(baris.map { it.rea1.toFloat() }, b1[1].entries.map { it.y })
        val p = r.findViewById<LineChart>(R.id.lineChartP).data!!.dataSets[0].entries.map { it.y }
        // The line chart holds realisation as a percentage of target for each row; for example
        // rea1 50 and tar1 200 give 50 / 200 * 100 = 25.
        assertEquals(baris.map { it.rea1.toFloat() / it.tar1.toFloat() * 100 }, p)
        val users = b3.data!!
        val n = users.dataSets[0].entries.size
        assertTrue(n > 0)
        r.findViewById<Button>(R.id.btnProses).performClick()
        // !== compares identity, so the wait ends only when a new data object replaces the one
        // from the first press. The next line then checks that the second load replaced the user
        // series rather than adding to it, keeping n entries.
        TestEnv.waitFor { b3.data !== users }
        assertEquals(n, b3.data!!.dataSets[0].entries.size)
        assertEquals(baris.size, r.findViewById<PieChart>(R.id.pieChartT).data!!.dataSets[0].entries.size)
    }

    @Test fun mDashboardTileMembukaLayarnya() {
        val m = Uji.buka(MDashboardActivity::class.java)
        val tujuan = listOf(P2tlActivity::class.java, AmrActivity::class.java, HarmetActivity::class.java, ValappActivity::class.java,
                SegelActivity::class.java, YantekActivity::class.java, MenuEis::class.java)
        // Tile index i is paired with the class expected at that grid position.
        // nextStartedActivity consumes the started intent, so each pass sees only the intent its
        // own click produced.
        for ((i, c) in tujuan.withIndex()) {
            Uji.klik(m.findViewById(R.id.gridView), i)
            assertEquals(c.name, shadowOf(m).nextStartedActivity.component!!.className)
        }
    }
}
