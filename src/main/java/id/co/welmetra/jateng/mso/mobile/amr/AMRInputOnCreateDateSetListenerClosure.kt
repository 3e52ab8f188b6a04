/*
 * Date-set listener that copies the picked date into a Calendar shared through an AtomicReference,
 * then shows that date in the TextView as dd.MM.yyyy.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

internal class AMRInputOnCreateDateSetListenerClosure(
        private val cal: AtomicReference<Calendar?>,
        private val textView: TextView) :
        DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The reference must already hold a Calendar, or get()!! throws. Only the date fields
        // change; the time of day stays as it was.
        cal.get()!!.set(Calendar.YEAR, year)
        // DatePicker passes a zero-based month, as Calendar.MONTH expects: 0 means January.
        cal.get()!!.set(Calendar.MONTH, month)
        cal.get()!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        textView.text = SimpleDateFormat( "dd.MM.yyyy", Locale.US).format(cal.get()!!.time)
    }
}
