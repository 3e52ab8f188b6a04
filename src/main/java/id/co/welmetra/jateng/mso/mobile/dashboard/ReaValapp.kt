/*
 * Shows validation statistics for one unit and year as three bar charts, two line charts and a pie
 * chart. onCreate starts an asynchronous year lookup to fill the year spinner, reads the unit from
 * shared preferences and wires the spinners, which store the chosen year in thValidasi and the
 * tariff kind in jValidasi. Pressing the button sends unit, year and tariff kind to a web service
 * through CallWS, with a closure object that receives the response. save2array fills parallel
 * entry lists in the activity's fields, HapusArray empties them, and the Grafik methods build each
 * chart from those lists.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout

import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_rea_valapp.*

import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.atomic.AtomicReference

@Suppress("SpellCheckingInspection")
class ReaValapp : AppCompatActivity() {
    /**
     * Response shapes with a return code, a message and a row list; the three differ only in their
     * row type.
     */
    class HasilSP(val rc: Int, val msg: String, val result: List<spDataBLTH>)
    class HasilValapp(val rc: Int, val msg: String, val result: List<ValappDataRea>)
    class HasilUserValapp(val rc: Int, val msg: String, val result: List<DataUSerValapp>)

    val PREFS_NAME: String = "AppProperties"
    /**
     * Bar entries, one per row passed to save2array, placed at the row's urut value; the 2 lists
     * hold the second-semester values.
     */
    val TarS1 = ArrayList<BarEntry>()
    val TarS2 = ArrayList<BarEntry>()
    val Rea1 = ArrayList<BarEntry>()
    val Rea2 = ArrayList<BarEntry>()
    /**
     * Bar-chart labels, with an empty label for each "UID" row so they stay aligned with the bar
     * lists.
     */
    val xAxis = ArrayList<String>()
    /**
     * Realisation percentages and temuan counts, placed at consecutive positions 0, 1, 2, … that
     * index into xAxisL.
     */
    val pRea1L = ArrayList<Entry>()
    val pRea2L = ArrayList<Entry>()
    val Temu1 = ArrayList<Entry>()
    val Temu2 = ArrayList<Entry>()
    val Temon1 = ArrayList<PieEntry>()
    val listColors = ArrayList<Int>()
    /**
     * Labels for the line charts; unlike xAxis, it gets no entry for "UID" rows.
     */
    val xAxisL = ArrayList<String>()
    val xAxisU = ArrayList<String>()

    /**
     * Data and labels for barChart03; save2array does not fill them and HapusArray does not clear
     * them.
     */
    val sS1 = ArrayList<BarEntry>()
    val sS2 = ArrayList<BarEntry>()

    /**
     * These start empty. A request sent before the spinners report a selection carries empty year
     * and tariff values.
     */
    var thValidasi = ""
    var unit = ""
    var jValidasi= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rea_valapp)

        // The !! throws if the activity has no action bar.
        supportActionBar!!.setTitle("VALIDASI APP")

        prosesCariSP()

        unit = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "").toString()

        // the head-office code is mapped to unit "52"
        if (unit == "00000"){
            unit = "52"
        }

        // Only the exact value "TM" shows the second bar chart and the semester-1 header. Any
        // other value, including the initial empty string, takes the single-series layout.
        btnProses.setOnClickListener {
            if(jValidasi== "TM"){
                txtHeaderSMT1.text = "Realisasi SMT 1 (plg)"
                barChart02.visibility = View.VISIBLE
                prosesCari()
            }else{
                txtHeaderSMT1.text = "Realisasi"
                barChart02.visibility = View.GONE
                prosesCari()
            }
        }

        spTahun.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
                // With no selection, the first year in the adapter is used, so the adapter must
                // already hold at least one item.
                thValidasi = (spTahun.adapter.getItem(0) as spDataBLTH).thbl
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                thValidasi = (spTahun.adapter.getItem(position) as spDataBLTH).thbl
            }
        }

        spJTarif.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The item's toString() becomes the tariff kind that prosesCari sends and the
                // button tests against "TM".
                jValidasi=parent!!.getItemAtPosition(position).toString()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }


    fun prosesCariSP() {
        var flt: HasilSP? = null
        // The year service is called only when the spinner view is present.
        if(spTahun != null) {
            val pesan = "RekapThBLN.aspx"
            val idUser = Utility.alamatWs + pesan

            val para = mutableListOf("kode" to "thn")
            val callWS = ReaValappProsesCariSPCallWSClosure(this, AtomicReference())
            // CallWS runs the request asynchronously. The spinner is filled later inside
            // the closure's onResult, not when this method returns.
            val pros = CallWS(this, "GET", idUser, para, true, callWS)
            pros.execute()
        }
    }

    /**
     * Clears the list adapter and asks the recap service for the current unit, year and tariff
     * kind. The reply goes to the closure, not to this method.
     */
    fun prosesCari(){
        var flt: HasilValapp? = null
        lvValapp.adapter =null

        val pesan = "Rekapvalapp.aspx"
        val idUser = Utility.alamatWs + pesan

        // The app version name is sent along with the filters.
        val para = mutableListOf("versi" to Utility.getVersion(applicationContext, "name"),
                        "unit" to unit,
                        "tahun" to thValidasi,
                        "trp" to jValidasi)

        val callWS = ReaValappProsesCariCallWSClosure(this, AtomicReference())

        val pros = CallWS(this, "GET", idUser, para, true, callWS)
        pros.execute()
    }

    /**
     * Calls the per-user recap service for the current unit and year. Unlike prosesCari, it sends
     * no tariff kind.
     */
    fun proUserValapp(){
        lvValapp.adapter =null

        val pesan = "RekapUValappTM.aspx"
        val idUser = Utility.alamatWs + pesan

        val para = mutableListOf("versi" to Utility.getVersion(applicationContext, "name"),
                        "unit" to unit,
                        "tahun" to thValidasi)

        val callWS = ReaValappProUserValappCallWSClosure(this)

        val pros = CallWS(this, "GET", idUser, para, true, callWS)
        pros.execute()
    }

    /**
     * Empties the lists filled by save2array so that a new response does not stack on the previous
     * one. sS1, sS2, xAxisU and listColors are left as they are.
     */
    fun HapusArray(){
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
        Temon1.clear()
    }

    /**
     * Appends one row to every chart list. Target and realisation bars are placed at urut, and
     * line points at the row's index among non-"UID" rows.
     */
    fun save2array(urut: Int, NS:String, tar1:Int, tar2:Int, rea1:Int, rea2:Int, temu1:Int, temu2:Int) {
        // A row whose ns is "UID" adds only an empty axis label and zero target bars. It adds no
        // realisation, percentage or temuan entry, so xAxis can hold more labels than xAxisL.
        if (NS != "UID") {
            xAxis.add(NS)

            // Read before the add, so the first real row gets position 0, the next gets 1, and so
            // on. IndexAxisValueFormatter then finds the matching label in xAxisL.
            val pos = xAxisL.size.toFloat()
            xAxisL.add(NS)
            TarS1.add(BarEntry(urut.toFloat(), tar1.toFloat()))
            TarS2.add(BarEntry(urut.toFloat(), tar2.toFloat()))

            Rea1.add(BarEntry(urut.toFloat(), rea1.toFloat()))
            Rea2.add(BarEntry(urut.toFloat(), rea2.toFloat()))

            // The percentage is realisation over target, for example 45 / 60 × 100 = 75.0. A zero
            // target gives a percentage of 0.
            pRea1L.add(Entry(pos, if (tar1 == 0) 0f else (rea1.toFloat() / tar1.toFloat()) * 100))
            pRea2L.add(Entry(pos, if (tar2 == 0) 0f else (rea2.toFloat() / tar2.toFloat()) * 100))

            Temu1.add(BarEntry(pos, temu1.toFloat()))
            Temu2.add(BarEntry(pos, temu2.toFloat()))

            // Each slice's value is the semester-1 temuan count, and urut is passed as the entry's
            // second argument.
            Temon1.add(PieEntry(temu1.toFloat(), urut.toFloat()))
        } else {
            xAxis.add("")
            TarS1.add(BarEntry(urut.toFloat(), 0.toFloat()))
            TarS2.add(BarEntry(urut.toFloat(), 0.toFloat()))
            Rea1.add(BarEntry(urut.toFloat(), 0f))
            Rea2.add(BarEntry(urut.toFloat(), 0f))
        }
    }

    /**
     * Draws target against realisation for semester 1, or for the whole period when the kind is
     * not "TM", using TarS1, Rea1 and the xAxis labels.
     */
    fun GrafikBar01(){
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        barChart01.getDescription().setEnabled(false)
        barChart01.getXAxis()?.setPosition(XAxis.XAxisPosition.TOP)
        barChart01.getXAxis()?.setGranularity(1f)
        barChart01.getXAxis()?.setCenterAxisLabels(true)
        barChart01.getXAxis()?.setDrawGridLines(true)
        barChart01.getXAxis()?.setSpaceMin(0f)

        val legen = barChart01.legend
        legen.setEnabled(true)
        legen.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legen.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
        legen.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legen.setDrawInside(true)

        // Each BarDataSet wraps the field list itself, so the lists must be filled before this
        // runs.
        val tarbar1 = BarDataSet(TarS1, "Target")
        tarbar1.color = Color.BLUE

        val reabar1 = BarDataSet(Rea1, "Realisasi")
        reabar1.color = Color.GREEN

        // AxisDateFormat is given the labels as they stand now. Labels added later are not seen
        // until this method runs again.
        barChart01.xAxis?.valueFormatter = AxisDateFormat(xAxis.toTypedArray())

        val barData = BarData(tarbar1, reabar1)
        barData.barWidth = 0.4f

        barChart01.data = barData
        // Each group is (0.4 bar + 0.03 space) × 2 sets + 0.14 group space = 1.0 wide. Starting at
        // x = 0, groupBars moves the bars into one group per x unit, which lines up with
        // granularity 1 and the centred labels.
        barChart01.groupBars(0f, 0.14f, 0.03f)
        barChart01.animateXY(2000, 2000)
    }

    /**
     * Same layout as GrafikBar01, but for the second-semester lists TarS2 and Rea2. It is only
     * useful when barChart02 is visible, that is, for "TM".
     */
    fun GrafikBar02(){
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        barChart02.getDescription().setEnabled(false)
        barChart02.getXAxis()?.setPosition(XAxis.XAxisPosition.TOP)
        barChart02.getXAxis()?.setGranularity(1f)
        barChart02.getXAxis()?.setCenterAxisLabels(true)
        barChart02.getXAxis()?.setDrawGridLines(true)
        barChart02.getXAxis()?.setSpaceMin(0f)

        val legen = barChart02.legend
        legen.setEnabled(true)
        legen.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legen.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
        legen.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legen.setDrawInside(true)

        val tarbar2 = BarDataSet(TarS2, "Target")
        tarbar2.color = Color.BLUE

        val reabar2 = BarDataSet(Rea2, "Realisasi")
        reabar2.color = Color.GREEN

        barChart02.xAxis?.valueFormatter = AxisDateFormat(xAxis.toTypedArray())

        val barData = BarData(tarbar2, reabar2)
        barData.barWidth = 0.4f

        barChart02.data = barData
        barChart02.groupBars(0f, 0.14f, 0.03f)
        barChart02.animateXY(2000, 2000)
    }

    /**
     * Compares SMT1 with SMT2 from sS1 and sS2, labelled by xAxisU, using the same 1.0-wide
     * grouping as the other bar charts.
     */
    fun GrafikBar03(){
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        barChart03.getDescription().setEnabled(false)
        barChart03.getXAxis()?.setPosition(XAxis.XAxisPosition.TOP)
        barChart03.getXAxis()?.setGranularity(1f)
        barChart03.getXAxis()?.setCenterAxisLabels(true)
        barChart03.getXAxis()?.setDrawGridLines(true)
        barChart03.getXAxis()?.setSpaceMin(0f)

        val legen = barChart03.legend
        legen.setEnabled(true)
        legen.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legen.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
        legen.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legen.setDrawInside(true)

        val tarbar3 = BarDataSet(sS1, "SMT1")
        tarbar3.color = Color.DKGRAY

        val reabar3 = BarDataSet(sS2, "SMT2")
        reabar3.color = Color.LTGRAY

        barChart03.xAxis?.valueFormatter = AxisDateFormat(xAxisU.toTypedArray())

        val barData = BarData(tarbar3, reabar3)
        barData.barWidth = 0.4f

        barChart03.data = barData
        barChart03.groupBars(0f, 0.14f, 0.03f)
        barChart03.animateXY(2000, 2000)
    }

    /**
     * Plots realisation as a percentage of target from pRea1L and pRea2L, for example 45 of 60
     * drawn as 75.
     */
    fun GrafikLine01(trf : String) {
        val xAx = lineChartP.getXAxis()
        // IndexAxisValueFormatter treats the x value as an index into xAxisL. Here the x values
        // are positions in that list.
        xAx.setValueFormatter(IndexAxisValueFormatter(xAxisL))

        val l01 = lineChartP.getLegend()
        l01.setEnabled(true)
        l01.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        l01.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        l01.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        l01.setDrawInside(false)

        lineChartP.getDescription().setEnabled(false)
        lineChartP.getXAxis().setPosition(XAxis.XAxisPosition.TOP)

        // "TM" draws both semesters. Any other kind draws only pRea1L under a label with no
        // semester.
        if (trf== "TM") {
            val pR1 = LineDataSet(pRea1L, "% Realisasi SMT 1")
            pR1.setMode(LineDataSet.Mode.CUBIC_BEZIER)
            pR1.setColor(Color.BLUE)
            pR1.setCircleRadius(5f)
            pR1.setCircleColor(Color.BLUE)

            val pR2 = LineDataSet(pRea2L, "% Realisasi SMT 2")
            pR2.setMode(LineDataSet.Mode.CUBIC_BEZIER)
            pR2.setColor(Color.GREEN)
            pR2.setCircleRadius(5f)
            pR2.setCircleColor(Color.GREEN)

            lineChartP.setData(LineData(pR1, pR2))
        }else{
            val pR = LineDataSet(pRea1L, "% Realisasi")
            pR.setMode(LineDataSet.Mode.CUBIC_BEZIER)
            pR.setColor(Color.BLUE)
            pR.setCircleRadius(5f)
            pR.setCircleColor(Color.BLUE)

            lineChartP.setData(LineData(pR))
        }

        lineChartP.animateXY(2000, 2000)
    }

    /**
     * Plots the semester-1 and semester-2 temuan counts from Temu1 and Temu2 at the same positions
     * as the percentage chart, labelled by xAxisL.
     */
    fun GrafikLine02() {
        val xAx = lineChartT.getXAxis()
        xAx.setValueFormatter(IndexAxisValueFormatter(xAxisL))

        val pT1 = LineDataSet(Temu1, "Temuan SMT 1")
        pT1.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        pT1.setColor(Color.YELLOW)
        pT1.setCircleRadius(5f)
        pT1.setCircleColor(Color.YELLOW)

        val pT2 = LineDataSet(Temu2, "Temuan SMT 2")
        pT2.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        pT2.setColor(Color.CYAN)
        pT2.setCircleRadius(5f)
        pT2.setCircleColor(Color.CYAN)

        val l02 = lineChartT.getLegend()
        l02.setEnabled(true)
        l02.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        l02.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        l02.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        l02.setDrawInside(false)

        lineChartT.getDescription().setEnabled(false)
        lineChartT.getXAxis().setPosition(XAxis.XAxisPosition.TOP)

        lineChartT.setData(LineData(pT1, pT2))
        lineChartT.animateXY(2000, 2000)

    }

    /**
     * Shows each row's semester-1 temuan count as a slice of Temon1, so each slice's size is its
     * share of the total count.
     */
    fun GrafikPie01(trf:String) {
        val pieDataSet: PieDataSet?

        pieDataSet = PieDataSet(Temon1, "")

        pieDataSet.setDrawIcons(false)
        pieDataSet.setSliceSpace(3f)
        pieDataSet.setIconsOffset(MPPointF(0F, 40F))
        pieDataSet.setSelectionShift(5f)

        // The colours repeat in turn when there are more slices than colours in the template.
        pieDataSet.setColors(*ColorTemplate.COLORFUL_COLORS)

        val pieData = PieData(pieDataSet)
        pieData.setValueTextSize(11f)
        pieData.setValueTextColor(Color.WHITE)

        // Legend placement
        pieChartT.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        pieChartT.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        pieChartT.legend.orientation = Legend.LegendOrientation.HORIZONTAL
        pieChartT.legend.setDrawInside(true)
        pieChartT.legend.xEntrySpace = 7f
        pieChartT.legend.yEntrySpace = 0f
        pieChartT.legend.yOffset = 0f
        pieChartT.legend.direction = Legend.LegendDirection.LEFT_TO_RIGHT

        pieChartT.data = pieData
        // Passing null clears any highlighted slice before the chart is redrawn with the new data.
        pieChartT.highlightValues(null)
        pieChartT.invalidate()

        pieChartT.getDescription().setEnabled(false)
        pieChartT.animateXY(5000, 5000)
    }
}
