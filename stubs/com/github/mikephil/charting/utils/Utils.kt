// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils (ColorTemplate, MPPointF), which no registry here
// serves. Only the members the dashboard screens use; the colours are this stand-in's own choice.
package com.github.mikephil.charting.utils

object ColorTemplate {
    @JvmField
    val JOYFUL_COLORS = intArrayOf(
        0xFFE57373.toInt(), 0xFFFFB74D.toInt(), 0xFFFFF176.toInt(), 0xFF81C784.toInt(), 0xFF64B5F6.toInt()
    )

    @JvmField
    val COLORFUL_COLORS = intArrayOf(
        0xFFD32F2F.toInt(), 0xFFF57C00.toInt(), 0xFFFBC02D.toInt(), 0xFF388E3C.toInt(), 0xFF1976D2.toInt()
    )
}

/** A point (used as the icon offset of a pie data set). */
class MPPointF(var x: Float, var y: Float)
