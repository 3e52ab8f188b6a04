// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight (not served by any registry here):
// a highlighted value; the app only passes null to clear highlights.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val dataSetIndex: Int)
