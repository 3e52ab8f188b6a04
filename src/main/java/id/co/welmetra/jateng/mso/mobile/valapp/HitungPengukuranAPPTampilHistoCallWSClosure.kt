/*
 * Handles the history web service reply: text not wrapped in braces is shown raw in a Parse Error
 * alert, otherwise Gson parses it into HasilHisto. An rc of 0 puts a new adapter over the result
 * into the shared reference and attaches it to lvDataHisto; any other rc shows msg in an Error
 * alert. On any exception, the alert's OK closes the activity.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.p2tl.DataHistoKwhListAdapter
import org.jetbrains.anko.alert
import java.util.concurrent.atomic.AtomicReference

// Fills the history list from the web service reply; the adapter is shared with the caller.
class HitungPengukuranAPPTampilHistoCallWSClosure(private val activity: HitungPengukuranAPP, private val adapter: AtomicReference<DataHistoKwhListAdapter?>) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply throws at the !! and ends in the catch, so it closes the activity
            // rather than showing a Parse Error.
            if (!(pResult!!.startsWith("{") && pResult.endsWith("}"))) {
                activity.alert {
                    title = "Parse Error"; message = pResult; isCancelable = false
                    positiveButton("OK") { }
                }.show()
            } else {
                val gson: Gson = Gson()
                val json: String? = pResult
                val hasil: HitungPengukuranAPP.HasilHisto = gson.fromJson(json, HitungPengukuranAPP.HasilHisto::class.java)
                if (hasil.rc == 0) {
                    val lvDataHisto: ListView
                    // Without lvDataHisto in the current layout, a successful reply leaves even
                    // the shared adapter untouched.
                    if (activity.findViewById<ListView>(R.id.lvDataHisto) != null) {
                        adapter.set(DataHistoKwhListAdapter(pContext!!, hasil.result))
                        lvDataHisto = activity!!.findViewById<ListView>(R.id.lvDataHisto)
                        lvDataHisto.adapter = adapter.get()
                    }
                } else {
                    activity.alert {
                        title = "Error"; message = hasil.msg; isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                }
            }
        } catch (e: Exception) {
            activity.alert {
                title = "Exception CARI"; message = e.message.toString(); isCancelable = false
                positiveButton("OK") { activity.finish() }
            }.show()
        }
    }
}
