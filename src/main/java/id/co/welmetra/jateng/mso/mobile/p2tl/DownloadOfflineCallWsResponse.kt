/*
 * Handles the web-service reply on the offline download screen. A JSON object whose rc is 0
 * becomes a new SPDataListAdapter on the spinnere spinner, and every other outcome is shown as an
 * alert.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.widget.Spinner
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

/**
 * The adapter arrives inside a Ref.ObjectRef, so the caller that holds the same reference sees the
 * replaced adapter.
 */
class DownloadOfflineCallWsResponse( val activity: DownloadOfflineActivity, private val adapter: Ref.ObjectRef<SPDataListAdapter>) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // Only text wrapped in braces is parsed as JSON. Any other reply goes to the alert in
            // the else branch.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasilSP = gson.fromJson(pResult, DownloadOfflineActivity.HasilSP::class.java)
                // Only rc 0 is handled as success. Any other code shows an alert built from the
                // parsed HasilSP.
                if (hasilSP.rc == 0) {
                    // The spinner is looked up again before use, so a layout without spinnere
                    // leaves the adapter unchanged.
                    if (activity.findViewById<Spinner>(R.id.spinnere) != null) {
                        adapter.element = SPDataListAdapter(pContext!!, hasilSP.result)
                        activity.findViewById<Spinner>(R.id.spinnere).setAdapter(adapter.element)
                    }
                } else {
                    activity.alert(DownloadOfflineActivityProsesCariSPCallWSOnResultClosure1x1(AtomicReference(hasilSP))).show()
                }
            } else {
                activity.alert(DownloadOfflineActivityProsesCariSPCallWSOnResultClosure1x2(pResult)).show()
            }
        } catch (e: Exception) {
            // A null pResult or pContext on the !! checks and Gson parse errors all end in this
            // alert.
            activity.alert(DownloadOfflineActivityProsesCariSPCallWSOnResultClosure1x3(this, e)).show()
        }
    }
}
