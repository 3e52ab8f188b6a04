/*
 * Shows P2TL figures in an activity with two date buttons, bar charts, line charts and a list
 * view. The chosen start and end dates, the app version and the stored unit go out as GET
 * parameters through CallWS, and the reply goes to a result handler object that is given this
 * activity. The activity's list fields are its shared state: HapusArray empties them, save2array
 * appends one row to them per call, and the GrafikBar and GrafikLine methods turn them into chart
 * data. Those chart methods read the lists when they are called, so they must run after the rows
 * are saved.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_rea_p2tl.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

class ReaP2tl : AppCompatActivity() {
    val PREFS_NAME = "AppProperties"
    /**
     * Bar series for SMT 1 and SMT 2. TarS1 and TarS2 hold targets and Rea1 and Rea2 hold
     * realisations, each at x = urut. xAxis holds the matching labels in the same order.
     */
    val TarS1 = ArrayList<BarEntry>()
    val TarS2 = ArrayList<BarEntry>()
    val Rea1 = ArrayList<BarEntry>()
    val Rea2 = ArrayList<BarEntry>()
    val xAxis = ArrayList<String>()

    /**
     * Line series: realisation percentages and Temu counts, with xAxisL as their label list.
     * save2array fills them together with the bar lists.
     */
    val pRea1L = ArrayList<Entry>()
    val pRea2L = ArrayList<Entry>()
    val Temu1 = ArrayList<Entry>()
    val Temu2 = ArrayList<Entry>()
    val xAxisL = ArrayList<String>()

    /**
     * Series and labels read only by GrafikBar03.
     */
    val xAxisU = ArrayList<String>()
    val sS1 = ArrayList<BarEntry>()
    val sS2 = ArrayList<BarEntry>()

    /**
     * proUserValapp sends thValidasi and unit. The proses button handler checks jValidasi.
     */
    var thValidasi = ""
    var unit = ""
    var jValidasi = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rea_p2tl)
        supportActionBar!!.title = "P2TL"

        // Both buttons start at today's date. Their text is sent as tgl1 and tgl2 by prosesCari,
        // so this pattern must match the one in the picker listeners.
        btnAwal.text = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())
        btnAkhir.text = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())

        // Both pickers share one Calendar, so after a date is picked for either button, the other
        // picker also opens on that date.
        val cal = Calendar.getInstance()

        // Copies the picked date into cal and writes it onto btnAwal. monthOfYear is zero-based,
        // which is what Calendar.MONTH expects, so it is set without adjustment.
        val dateAwal = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            btnAwal.text = sdf.format(cal.time)
        }

        val dateAkhir = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            btnAkhir.text = sdf.format(cal.time)
        }

        // Each click builds a new dialog that opens on cal's current date.
        btnAwal.setOnClickListener {
            val DP = DatePickerDialog(this, dateAwal,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH))
            DP.show()
        }

        btnAkhir.setOnClickListener {
            val DP = DatePickerDialog(this, dateAkhir,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH))
            DP.show()
        }

        btnProses.setOnClickListener { prosesCari() }

        val sharedpreferences: SharedPreferences
        sharedpreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // unit falls back to an empty string when the preference is missing. A stored value of
        // 00000 is replaced by 52 before proUserValapp sends it.
        unit = sharedpreferences.getString("unit", "").toString()
        if (unit.equals("00000")) {
            unit = "52"
        }


        // Setting the listener again replaces the one set earlier in onCreate, so only this
        // handler runs on a click.
        btnProses.setOnClickListener {
            if (jValidasi.equals("TM")) {
                prosesCari()
            } else {
                prosesCari()
            }
        }
    }

    fun prosesCari() {
        // Detaches the list adapter first, so rows from an earlier search are gone before the new
        // request is sent.
        lvP2TL.adapter = null
        val uri = "${Utility.alamatWs}lt2ppaker.aspx"

        // This unit is read fresh from preferences, not from the unit field, so the 00000
        // replacement made in onCreate does not apply to this request.
        val params = mutableListOf(
                "versi" to Utility.getVersion(applicationContext, "name"),
                ("unit" to getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")) as Pair<String, String>,
                "tgl1" to btnAwal.text.toString(),
                "tgl2" to btnAkhir.text.toString())
        // Each request gets its handler with a new, empty AtomicReference.
        val callWs = CallWS(this, "GET", uri, params, true,
                ProsesCariResultHandler(this, AtomicReference()))
        callWs.execute()
    }

    /**
     * Sends unit and thValidasi as tahun. thValidasi starts as an empty string.
     */
    fun proUserValapp() {
        val uri = "${Utility.alamatWs}RekapUValappTM.aspx"

        val params = mutableListOf(
                "versi" to Utility.getVersion(applicationContext, "name"),
                "unit" to unit,
                "tahun" to thValidasi

        )
        val callWs = CallWS(this, "GET", uri, params, true,
                UserValappResultHandler(this))
        callWs.execute()
    }

    /**
     * Empties the bar and line series so that the next save2array calls do not append to old
     * results. xAxisU, sS1 and sS2 are left as they are.
     */
    fun HapusArray() {
        TarS1.clear()
        TarS2.clear()
        Rea1.clear()
        Rea2.clear()
        xAxis.clear()

        xAxisL.clear()
        pRea1L.clear()
        pRea2L.clear()
        Temu1.clear()
        Temu2.clear()

    }

    /**
     * Appends one row at x = urut to every series. The Int parameters shadow the list fields, so
     * the lists are reached through this. Example: urut 2, NS "A", TarS1 40, Rea1 30, TarS2 0,
     * Rea2 5 adds the label "A", the bars (2,40), (2,0), (2,30) and (2,5), and the percentage
     * points (2,75) and (2,0).
     */
    fun save2array(urut: Int, NS: String, TarS1: Int, TarS2: Int, Rea1: Int, Rea2: Int, TemS1: Int, TemS2: Int) {
        if (NS != "UID") {
            xAxis.add("${NS}")
            xAxisL.add("${NS}")
            // The let and ?. chain always adds the entry, because a BarEntry built from an Int is
            // never null.
            TarS1.let { BarEntry(urut.toFloat(), it.toFloat()) }?.let { this.TarS1.add(it) }
            TarS2.let { BarEntry(urut.toFloat(), it.toFloat()) }?.let { this.TarS2.add(it) }
            Rea1.let { BarEntry(urut.toFloat(), it.toFloat()) }?.let { this.Rea1.add(it) }
            Rea2.let { BarEntry(urut.toFloat(), it.toFloat()) }?.let { this.Rea2.add(it) }
            // A zero target gives a percentage of 0. For example, Rea1 = 30 and TarS1 = 40 give 75.0.
            var pRea1: Float = if (TarS1 == 0) 0f else Rea1.toFloat() / TarS1.toFloat() * 100
            var pRea2: Float = if (TarS2 == 0) 0f else Rea2.toFloat() / TarS2.toFloat() * 100
            pRea1L.add(Entry(urut.toFloat(), pRea1))
            pRea2L.add(Entry(urut.toFloat(), pRea2))
            // Temu points are BarEntry objects. They fit the Entry lists and LineDataSet because
            // BarEntry extends Entry.
            Temu1.add(BarEntry(urut.toFloat(), TemS1.toFloat()))
            Temu2.add(BarEntry(urut.toFloat(), TemS2.toFloat()))
        } else {
            // placeholder slot: empty label and zero-height target bars
            xAxis.add("")
            // A "UID" row adds an empty label and zero-height target and realisation bars. The
            // percentage and Temu lists get nothing.
            xAxisL.add("")
            TarS1.let { BarEntry(urut.toFloat(), 0f) }?.let { this.TarS1.add(it) }
            TarS2.let { BarEntry(urut.toFloat(), 0f) }?.let { this.TarS2.add(it) }
            this.Rea1.add(BarEntry(urut.toFloat(), 0f))
            this.Rea2.add(BarEntry(urut.toFloat(), 0f))
         }
    }


    /**
     * Draws SMT 1 targets against realisations in barChart01 from TarS1, Rea1 and the xAxis label
     * field.
     */
    fun GrafikBar01() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        val desc = barChart01.getDescription()
        desc.setEnabled(false)

        // Every getXAxis call returns the chart's single axis object, so these blocks all
        // configure one axis: top position, granularity 1, centred labels, grid lines and zero
        // left spacing.
        val xAxis = barChart01.getXAxis()
        if (xAxis != null) {
            xAxis.position = XAxis.XAxisPosition.TOP
        }
        val xAxis1 = barChart01.getXAxis()
        if (xAxis1 != null) {
            xAxis1.setGranularity(1f)
        }
        val xAxis2 = barChart01.getXAxis()
        if (xAxis2 != null) {
            xAxis2.isCenterAxisLabels = true
        }
        val xAxis3 = barChart01.getXAxis()
        if (xAxis3 != null) {
            xAxis3.setDrawGridLines(true)
        }
        val xAxis4 = barChart01.getXAxis()
        if (xAxis4 != null) {
            xAxis4.spaceMin = 0f
        }
        val l = barChart01.getLegend()
        l.setEnabled(true)
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL)

        l.setDrawInside(true)

        val S1 = BarDataSet(TarS1, "Target")
        S1.color = Color.BLUE
        val S2 = BarDataSet(Rea1, "Realisasi")
        S2.color = Color.GREEN
        // this.xAxis is the label list field. The local xAxis above is the chart axis.
        val formatter = AxisDateFormat(this.xAxis.toTypedArray())
        val xAxis5 = barChart01.getXAxis()
        if (xAxis5 != null) {
            xAxis5.valueFormatter = formatter
        }

        // With two sets, (0.4 bar + 0.03 space) x 2 + 0.14 group space = 1.0, so each group fills
        // exactly one x unit. groupBars from 0 moves group i to span i to i+1, and the centred
        // labels sit in the middle of each group.
        val data = BarData(S1, S2)
        data.setBarWidth(0.4f)
        barChart01.setData(data)
        val groupSpace = 0.14f
        val barSpace = 0.03f // x2 dataset
        barChart01.groupBars(0f, groupSpace, barSpace)
        barChart01.animateXY(2000, 2000)
    }
    /**
     * Same layout as GrafikBar01, but plots TarS2 and Rea2 on barChart02, still labelled from the
     * shared xAxis list.
     */
    fun GrafikBar02() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        val desc = barChart02.getDescription()
        desc.setEnabled(false)

        val xAxis = barChart02.getXAxis()
        if (xAxis != null) {
            xAxis.position = XAxis.XAxisPosition.TOP
        }
        val xAxis1 = barChart02.getXAxis()
        if (xAxis1 != null) {
            xAxis1.setGranularity(1f)
        }
        val xAxis2 = barChart02.getXAxis()
        if (xAxis2 != null) {
            xAxis2.isCenterAxisLabels = true
        }
        val xAxis3 = barChart02.getXAxis()
        if (xAxis3 != null) {
            xAxis3.setDrawGridLines(true)
        }
        val xAxis4 = barChart02.getXAxis()
        if (xAxis4 != null) {
            xAxis4.spaceMin = 0f
        }
        val l = barChart02.getLegend()
        l.setEnabled(true)
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL)

        l.setDrawInside(true)

        val S1 = BarDataSet(TarS2, "Target")
        S1.color = Color.BLUE
        val S2 = BarDataSet(Rea2, "Realisasi")
        S2.color = Color.GREEN
        val formatter = AxisDateFormat(this.xAxis.toTypedArray())
        val xAxis5 = barChart02.getXAxis()
        if (xAxis5 != null) {
            xAxis5.valueFormatter = formatter
        }

        val data = BarData(S1, S2)
        data.setBarWidth(0.4f)
        barChart02.setData(data)
        val groupSpace = 0.14f
        val barSpace = 0.03f // x2 dataset
        barChart02.groupBars(0f, groupSpace, barSpace)
        barChart02.animateXY(2000, 2000)
    }
    /**
     * Same layout again on barChart03, plotting sS1 and sS2 against the xAxisU labels.
     */
    fun GrafikBar03() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        val desc = barChart03.getDescription()
        desc.setEnabled(false)

        val xAxis = barChart03.getXAxis()
        if (xAxis != null) {
            xAxis.position = XAxis.XAxisPosition.TOP
        }
        val xAxis1 = barChart03.getXAxis()
        if (xAxis1 != null) {
            xAxis1.setGranularity(1f)
        }
        val xAxis2 = barChart03.getXAxis()
        if (xAxis2 != null) {
            xAxis2.isCenterAxisLabels = true
        }
        val xAxis3 = barChart03.getXAxis()
        if (xAxis3 != null) {
            xAxis3.setDrawGridLines(true)
        }
        val xAxis4 = barChart03.getXAxis()
        if (xAxis4 != null) {
            xAxis4.spaceMin = 0f
        }
        val l = barChart03.getLegend()
        l.setEnabled(true)
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL)

        l.setDrawInside(true)

        val S1 = BarDataSet(sS1, "SMT1")
        S1.color = Color.DKGRAY
        val S2 = BarDataSet(sS2, "SMT2")
        S2.color = Color.LTGRAY
        val formatter = AxisDateFormat(xAxisU.toTypedArray())
        val xAxis5 = barChart03.getXAxis()
        if (xAxis5 != null) {
            xAxis5.valueFormatter = formatter
        }

        val data = BarData(S1, S2)
        data.setBarWidth(0.4f)
        barChart03.setData(data)
        val groupSpace = 0.14f
        val barSpace = 0.03f // x2 dataset
        barChart03.groupBars(0f, groupSpace, barSpace)
        barChart03.animateXY(2000, 2000)
    }

    /**
     * Plots pRea1L and pRea2L as smoothed lines. IndexAxisValueFormatter shows xAxisL[n] at x
     * value n, so a label lines up with its point only when urut equals the row's position in
     * xAxisL, as when rows are numbered from zero. An x outside the list gets an empty label.
     */
    fun GrafikLine01() {
        val xAxis1 = lineChartP.getXAxis()
        xAxis1.setValueFormatter(IndexAxisValueFormatter(xAxisL))

        val line1 = LineDataSet(pRea1L, "% Realisasi SMT 1")
        line1.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        line1.setColor(Color.BLUE)
        line1.setCircleRadius(5f)
        line1.setCircleColor(Color.BLUE)

        val line2 = LineDataSet(pRea2L, "% Realisasi SMT 2")
        line2.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        line2.setColor(Color.GREEN)
        line2.setCircleRadius(5f)
        line2.setCircleColor(Color.GREEN)

        val l = lineChartP.getLegend()
        l.setEnabled(true)
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        l.setDrawInside(false)

        val desc = lineChartP.getDescription()
        desc.setEnabled(false)

        val xAxis = lineChartP.getXAxis()
        xAxis.position = XAxis.XAxisPosition.TOP

        lineChartP.data = LineData(line1, line2)
        lineChartP.animateXY(2000, 2000)
    }

    /**
     * Same setup as GrafikLine01, for Temu1 and Temu2 on lineChartT. The points keep their urut x
     * values, so x positions with no Temu point are left empty.
     */
    fun GrafikLine02() {
        val xAxis1 = lineChartT.getXAxis()
        xAxis1.setValueFormatter(IndexAxisValueFormatter(xAxisL))

        val line1 = LineDataSet(Temu1, "Temuan SMT 1")
        line1.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        line1.setColor(Color.YELLOW)
        line1.setCircleRadius(5f)
        line1.setCircleColor(Color.YELLOW)

        val line2 = LineDataSet(Temu2, "Temuan SMT 2")
        line2.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        line2.setColor(Color.CYAN)
        line2.setCircleRadius(5f)
        line2.setCircleColor(Color.CYAN)

        val l = lineChartT.getLegend()
        l.setEnabled(true)
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        l.setDrawInside(false)

        val desc = lineChartT.getDescription()
        desc.setEnabled(false)

        val xAxis = lineChartT.getXAxis()
        xAxis.position = XAxis.XAxisPosition.TOP

        lineChartT.data = LineData(line1, line2)
        lineChartT.animateXY(2000, 2000)
    }


    /**
     * Holds a reply: the rc code, msg and a list of DataUSerValapp rows, each kept exactly as
     * passed to the constructor.
     */
    class HasilUserValapp(rc: Int, msg: String, result: List<DataUSerValapp>) {
        val rc = rc
        val msg = msg
        val result = result
    }

    /**
     * Same shape as HasilUserValapp, but its result list holds P2TLDaftarData rows.
     */
    class HasilP2TL(rc: Int, msg: String, result: List<P2TLDaftarData>) {
        val rc = rc
        val msg = msg
        val result = result
    }



}
