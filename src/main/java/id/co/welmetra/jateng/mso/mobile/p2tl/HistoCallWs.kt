/*
 * Handles the web-service reply for the history screen. It checks that the text looks like a JSON
 * object and parses it with Gson into HistoActivity.HasilPLG. When rc is 0, it builds a
 * DataListAdapter from the result and attaches it to the lvDataHisto list. Any other rc,
 * non-object text or exception shows an alert on the activity instead.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.other.ExceptionAlert
import id.co.welmetra.jateng.mso.mobile.other.ParseErrorAlert
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.alert

class HistoCallWs(private val activity: HistoActivity, private var adapter: Ref.ObjectRef<DataListAdapter>) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // The brace check sends replies such as an HTML error page to ParseErrorAlert rather
            // than to Gson. A null pResult throws at !! and ends in ExceptionAlert.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil = gson.fromJson<HistoActivity.HasilPLG>(pResult, HistoActivity.HasilPLG::class.java)
                if (hasil.rc == 0) {
                    // If the list view is missing from the current layout, a successful result is
                    // dropped silently and no adapter is set.
                    if (activity.findViewById<ListView>(R.id.lvDataHisto) != null) {
                        // Create adapter for binding the result list with ListView
                        val result = hasil.result
                        // Writing to the Ref replaces the adapter in the shared holder, so every
                        // holder of the same Ref sees the new adapter.
                        adapter.element = DataListAdapter(pContext!!, result)
                        // bind
                        val view = activity.findViewById<ListView>(R.id.lvDataHisto)
                        view.setAdapter(adapter.element)
                    }
                } else {
                    activity.alert(HistoRcErrorAlert(hasil)).show()
                }
            } else {
                activity.alert(ParseErrorAlert(pResult)).show()
            }
        } catch (e: Exception) {
            activity.alert(ExceptionAlert(e)).show()
        }
    }

}
