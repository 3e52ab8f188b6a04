/*
 * Turns chart axis values into labels by indexing the given array.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import com.github.mikephil.charting.formatter.ValueFormatter

class AxisDateFormat(private val mValues: Array<String>): ValueFormatter() {

    override fun getFormattedValue(value: Float): String {

        if(value >= 0){
            // The value is truncated, so 2.7 reads index 2; a past-the-end index gives a blank
            // label.
            return if (mValues.size > value.toInt()) mValues[value.toInt()] else ""
        }
        return ""
    }
}
