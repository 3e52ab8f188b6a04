// Stand-in for MPAndroidChart's com.github.mikephil.charting.components (Description, Legend, XAxis), which no
// registry here serves. Each component only keeps the settings the dashboard screens give it; where the app uses
// both the setter call and the property form, the property's JVM setter is renamed so both compile.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

abstract class ComponentBase {
    private var enabled = true

    fun setEnabled(enabled: Boolean) { this.enabled = enabled }
    fun isEnabled(): Boolean = enabled

    var yOffset = 5f
}

class Description : ComponentBase()

class Legend : ComponentBase() {
    enum class LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    enum class LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    enum class LegendOrientation { HORIZONTAL, VERTICAL }
    enum class LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    @set:JvmName("setVerticalAlignmentProp")
    var verticalAlignment = LegendVerticalAlignment.BOTTOM
    fun setVerticalAlignment(value: LegendVerticalAlignment) { verticalAlignment = value }

    @set:JvmName("setHorizontalAlignmentProp")
    var horizontalAlignment = LegendHorizontalAlignment.LEFT
    fun setHorizontalAlignment(value: LegendHorizontalAlignment) { horizontalAlignment = value }

    @set:JvmName("setOrientationProp")
    var orientation = LegendOrientation.HORIZONTAL
    fun setOrientation(value: LegendOrientation) { orientation = value }

    private var drawInside = false
    fun setDrawInside(value: Boolean) { drawInside = value }
    fun isDrawInsideEnabled(): Boolean = drawInside

    var xEntrySpace = 6f
    var yEntrySpace = 0f
    var direction = LegendDirection.LEFT_TO_RIGHT
}

class XAxis : ComponentBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    @set:JvmName("setPositionProp")
    var position = XAxisPosition.TOP
    fun setPosition(value: XAxisPosition) { position = value }

    private var granularity = 1f
    fun setGranularity(value: Float) { granularity = value }
    fun getGranularity(): Float = granularity

    /** Set as a property (ReaP2tl) and through setCenterAxisLabels (ReaValapp). */
    @set:JvmName("setCenterAxisLabelsProp")
    var isCenterAxisLabels = false
    fun setCenterAxisLabels(value: Boolean) { isCenterAxisLabels = value }

    private var drawGridLines = true
    fun setDrawGridLines(value: Boolean) { drawGridLines = value }
    fun isDrawGridLinesEnabled(): Boolean = drawGridLines

    @set:JvmName("setSpaceMinProp")
    var spaceMin = 0f
    fun setSpaceMin(value: Float) { spaceMin = value }

    @set:JvmName("setValueFormatterProp")
    var valueFormatter: ValueFormatter? = null
    fun setValueFormatter(value: ValueFormatter?) { valueFormatter = value }
}
