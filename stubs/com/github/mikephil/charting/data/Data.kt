// Stand-in for MPAndroidChart's com.github.mikephil.charting.data (entries, data sets and chart data), which no
// registry here serves. Plain holders of what the dashboard screens compute; the charts draw from them.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.utils.MPPointF

open class Entry(var x: Float, var y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y)

/** A slice of value [value]; the second argument is extra data kept with it. */
class PieEntry(value: Float, val data: Any?) : Entry(0f, value) {
    val value: Float get() = y
}

abstract class DataSet<T : Entry>(val entries: List<T>, val label: String) {
    private val warna = mutableListOf(0xFF4A90D9.toInt())

    /** The first colour; `color = x` and setColor(x) both make it the only colour. */
    @set:JvmName("setColorProp")
    var color: Int
        get() = warna[0]
        set(value) { warna.clear(); warna += value }
    fun setColor(value: Int) { color = value }

    val colors: List<Int> get() = warna
    fun setColors(vararg values: Int) { warna.clear(); warna += values.toList() }
}

class BarDataSet(entries: List<BarEntry>, label: String) : DataSet<BarEntry>(entries, label)

class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label) {
    enum class Mode { LINEAR, CUBIC_BEZIER }

    private var mode = Mode.LINEAR
    fun setMode(value: Mode) { mode = value }
    fun getMode(): Mode = mode

    private var circleRadius = 4f
    fun setCircleRadius(value: Float) { circleRadius = value }
    fun getCircleRadius(): Float = circleRadius

    private var circleColor = 0xFF4A90D9.toInt()
    fun setCircleColor(value: Int) { circleColor = value }
    fun getCircleColor(): Int = circleColor
}

class PieDataSet(entries: List<PieEntry>, label: String) : DataSet<PieEntry>(entries, label) {
    private var drawIcons = true
    fun setDrawIcons(value: Boolean) { drawIcons = value }

    private var sliceSpace = 0f
    fun setSliceSpace(value: Float) { sliceSpace = value }
    fun getSliceSpace(): Float = sliceSpace

    private var iconsOffset = MPPointF(0f, 0f)
    fun setIconsOffset(value: MPPointF) { iconsOffset = value }

    private var selectionShift = 0f
    fun setSelectionShift(value: Float) { selectionShift = value }
}

abstract class ChartData<T : DataSet<*>>(val dataSets: List<T>) {
    private var valueTextSize = 10f
    fun setValueTextSize(value: Float) { valueTextSize = value }

    private var valueTextColor = 0xFF000000.toInt()
    fun setValueTextColor(value: Int) { valueTextColor = value }
}

class BarData(vararg dataSets: BarDataSet) : ChartData<BarDataSet>(dataSets.toList()) {
    @set:JvmName("setBarWidthProp")
    var barWidth = 0.85f
    fun setBarWidth(value: Float) { barWidth = value }
}

class LineData(vararg dataSets: LineDataSet) : ChartData<LineDataSet>(dataSets.toList())

class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(listOf(dataSet))
