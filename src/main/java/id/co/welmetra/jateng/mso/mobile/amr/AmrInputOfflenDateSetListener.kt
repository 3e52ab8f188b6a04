/*
 * Writes the date picked in a DatePickerDialog into the given Calendar and shows it in the
 * TextView in day.month.year form.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * cal is changed in place, so the caller that passed it sees the picked date afterwards; the
 * time-of-day fields stay as they were.
 */
class AmrInputOfflenDateSetListener(private val cal: Calendar, private val textView: TextView) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        cal.set(Calendar.YEAR, year)
        // DatePicker months are zero-based like Calendar.MONTH, so the value goes in unchanged,
        // and index 0 prints as "01" under the MM pattern.
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        val dateFormat = "dd.MM.yyyy" // mention the format you need
        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        val sdf = SimpleDateFormat(dateFormat, Locale.US)
        textView.text = sdf.format(cal.getTime())
    }
}
