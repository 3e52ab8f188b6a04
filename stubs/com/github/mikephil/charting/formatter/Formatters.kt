// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter (ValueFormatter, IndexAxisValueFormatter),
// which no registry here serves. Turns an axis value into its label.
package com.github.mikephil.charting.formatter

import kotlin.math.roundToInt

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}

/** Labels x with values[round(x)], or "" outside the list. */
class IndexAxisValueFormatter(values: Collection<String>) : ValueFormatter() {
    private val values = values.toList()

    override fun getFormattedValue(value: Float): String = values.getOrElse(value.roundToInt()) { "" }
}
