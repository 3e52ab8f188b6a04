/*
 * Date picker callback that writes the chosen date into the Calendar held in the AtomicReference
 * and shows it in the text view.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

class AMRInputByDateOnCreateDateSetListenerClosure(
    private val cal: AtomicReference<Calendar?>,
    private val textView: TextView
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The reference must already hold a Calendar, or the !! throws. monthOfYear is zero-based
        // like Calendar.MONTH, so it is stored unchanged.
        cal.get()!!.set(Calendar.YEAR, year)
        cal.get()!!.set(Calendar.MONTH, monthOfYear)
        cal.get()!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // Gives a two-digit day and month and a four-digit year, separated by dots.
        val simpledateformat = SimpleDateFormat("dd.MM.yyyy", Locale.US)
        textView.text = simpledateformat.format(cal.get()!!.time)
    }
}
