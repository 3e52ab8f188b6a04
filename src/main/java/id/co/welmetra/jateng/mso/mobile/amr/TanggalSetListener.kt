/*
 * Stores a date picked in a DatePickerDialog into the shared Calendar and shows it in the TextView
 * as day.month.year with two-digit day and month.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TanggalSetListener(
        private val cal: Calendar,
        private val textView: TextView
): DatePickerDialog.OnDateSetListener{

    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        cal.set(Calendar.YEAR, year)
        // month arrives zero-based, the same as Calendar.MONTH, so it is stored unchanged. The MM
        // pattern then prints month 0 as 01.
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        val formatTanggal = "dd.MM.yyyy"
        val sdf = SimpleDateFormat(formatTanggal, Locale.US)
        textView.text = sdf.format(cal.time)
    }

}
