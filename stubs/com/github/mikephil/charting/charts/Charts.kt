// Stand-in for MPAndroidChart's chart views (com.github.mikephil.charting.charts: BarChart, LineChart, PieChart),
// which no registry here serves. Each view keeps the data and settings it is given (readable back through
// `data`, `xAxis`, `legend`, getDescription()) and draws plain bars, lines or slices; animateXY just redraws.
// Where the app uses both the call and the property form (getXAxis()/xAxis, setData()/data = ...), the property's
// JVM accessor is renamed so both compile.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight

abstract class Chart<T : ChartData<*>>(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    protected val cat = Paint(Paint.ANTI_ALIAS_FLAG)

    private val deskripsi = Description()
    fun getDescription(): Description = deskripsi

    @get:JvmName("legendProp")
    val legend = Legend()
    fun getLegend(): Legend = legend

    @set:JvmName("setDataProp")
    var data: T? = null
        set(value) { field = value; invalidate() }
    fun setData(value: T?) { data = value }

    var highlighted: Array<Highlight>? = null
        private set
    fun highlightValues(highs: Array<Highlight>?) { highlighted = highs; invalidate() }

    fun animateXY(durationMillisX: Int, durationMillisY: Int) = invalidate()
}

abstract class BarLineChartBase<T : ChartData<*>>(context: Context, attrs: AttributeSet?) : Chart<T>(context, attrs) {
    @get:JvmName("xAxisProp")
    val xAxis = XAxis()
    fun getXAxis(): XAxis = xAxis

    /** Scales for x in [minX, maxX] and y in [0, largest y] onto the view's pixels: (x to px, y to px). */
    protected fun skala(entries: List<Entry>, minX: Float, maxX: Float): Pair<(Float) -> Float, (Float) -> Float> {
        val maxY = entries.maxOfOrNull { it.y }?.takeIf { it > 0f } ?: 1f
        val lebarX = (maxX - minX).takeIf { it > 0f } ?: 1f
        val w = width.toFloat(); val h = height.toFloat()
        return Pair({ x: Float -> (x - minX) / lebarX * w }, { y: Float -> h - y.coerceAtLeast(0f) / maxY * h })
    }
}

class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BarLineChartBase<BarData>(context, attrs) {

    /** The grouping last asked for: (fromX, groupSpace, barSpace), or null for ungrouped bars. */
    var grouping: Triple<Float, Float, Float>? = null
        private set

    fun groupBars(fromX: Float, groupSpace: Float, barSpace: Float) {
        grouping = Triple(fromX, groupSpace, barSpace)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val d = data ?: return
        val sets = d.dataSets
        val semua = sets.flatMap { it.entries }
        if (semua.isEmpty()) return
        val g = grouping
        val lebarGrup = sets.size * (d.barWidth + (g?.third ?: 0f)) + (g?.second ?: 0f)
        // Left edge of each bar: grouped bars sit side by side per entry index, others centre on their x.
        fun kiri(set: Int, index: Int, e: Entry): Float =
            if (g == null) e.x - d.barWidth / 2
            else g.first + index * lebarGrup + g.second / 2 + set * (d.barWidth + g.third) + g.third / 2
        val kiriSemua = sets.flatMapIndexed { s, ds -> ds.entries.mapIndexed { i, e -> kiri(s, i, e) } }
        val (sx, sy) = skala(semua, kiriSemua.minOrNull() ?: 0f, (kiriSemua.maxOrNull() ?: 0f) + d.barWidth)
        sets.forEachIndexed { s, ds ->
            cat.color = ds.color
            ds.entries.forEachIndexed { i, e ->
                val l = kiri(s, i, e)
                canvas.drawRect(RectF(sx(l), sy(e.y), sx(l + d.barWidth), sy(0f)), cat)
            }
        }
    }
}

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BarLineChartBase<LineData>(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val d = data ?: return
        val semua = d.dataSets.flatMap { it.entries }
        if (semua.isEmpty()) return
        val (sx, sy) = skala(semua, semua.minOf { it.x }, semua.maxOf { it.x })
        cat.strokeWidth = 3f
        for (ds in d.dataSets) {
            ds.entries.zipWithNext { a, b ->
                cat.color = ds.color
                canvas.drawLine(sx(a.x), sy(a.y), sx(b.x), sy(b.y), cat)
            }
            cat.color = ds.getCircleColor()
            ds.entries.forEach { canvas.drawCircle(sx(it.x), sy(it.y), ds.getCircleRadius(), cat) }
        }
    }
}

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Chart<PieData>(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ds = data?.dataSets?.firstOrNull() ?: return
        val total = ds.entries.sumOf { it.y.toDouble() }.toFloat()
        if (total <= 0f) return
        val r = minOf(width, height) / 2f
        val oval = RectF(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r)
        var sudut = -90f
        ds.entries.forEachIndexed { i, e ->
            val sapuan = e.y / total * 360f
            cat.color = ds.colors[i % ds.colors.size]
            canvas.drawArc(oval, sudut, (sapuan - ds.getSliceSpace()).coerceAtLeast(0f), true, cat)
            sudut += sapuan
        }
    }
}
