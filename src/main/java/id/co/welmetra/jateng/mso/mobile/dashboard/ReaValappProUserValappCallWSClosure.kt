/*
 * Handles the web service reply with per-user figures. A brace-wrapped JSON body is parsed with
 * Gson into ReaValapp.HasilUserValapp. On rc 0, the activity's user labels and two bar series are
 * rebuilt and GrafikBar03 is called to draw them. Any other reply, or an exception, ends in a
 * non-cancelable alert.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Context
import android.view.View
import android.widget.ListView

import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse

import org.jetbrains.anko.alert

class ReaValappProUserValappCallWSClosure internal constructor(private val valapp: ReaValapp) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply is turned into an exception so it falls into the catch below, whose OK
            // button closes the activity.
            if (pResult==null)
                throw NullPointerException()

            // Only text wrapped in braces is handed to Gson; anything else is shown raw as a parse
            // error.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil = gson.fromJson(pResult, ReaValapp.HasilUserValapp::class.java)

                if (hasil.rc == 0) {
                    val ps = hasil.result.size
                    // All three lists are cleared together so index i of xAxisU labels the bars at
                    // x = i in sS1 and sS2.
                    valapp.sS1.clear()
                    valapp.sS2.clear()
                    valapp.xAxisU.clear()

                    // With three result rows, bars sit at x 0, 1 and 2, each pair taking that
                    // row's s1 and s2.
                    for (i in 0..ps - 1) {
                        valapp.xAxisU.add(hasil.result[i].usr)
                        valapp.sS1.add(BarEntry(i.toFloat(), hasil.result[i].s1.toFloat()))
                        valapp.sS2.add(BarEntry(i.toFloat(), hasil.result[i].s2.toFloat()))
                    }

                    valapp.GrafikBar03()
                } else {
                    valapp.findViewById<ListView>(R.id.lvValapp).visibility = View.GONE

                    valapp.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                }
            } else {
                valapp.alert {
                    title = "Parse Error"
                    message = pResult.toString()
                    isCancelable = false
                    positiveButton("OK") { }
                }.show()
            }
        }
        catch (ex:Exception){
            valapp.alert {
                title = "Exception CARI"
                message = ex.message.toString()
                isCancelable = false
                positiveButton("OK") { valapp.finish() }
            }.show()
        }

    }
}
