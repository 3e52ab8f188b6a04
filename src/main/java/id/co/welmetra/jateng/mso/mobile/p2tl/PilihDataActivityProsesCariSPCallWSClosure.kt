/*
 * Handles the reply to an SP search web-service call. A JSON-object reply with rc 0 fills the
 * spinnere spinner with a new SPDataListAdapter, which is also stored in the AtomicReference
 * shared with whoever passed it in. Other rc values raise an alert built from the parsed result,
 * and non-JSON text raises a parse-error dialog.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.widget.Spinner
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

class PilihDataActivityProsesCariSPCallWSClosure(val activity: PilihDataActivity, val adapter: AtomicReference<SPDataListAdapter?>) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply becomes an exception, so it ends in the dialog that closes the
            // activity.
            if (pResult == null) throw NullPointerException()
            // Only the first and last characters are checked, so a reply such as "[...]" is
            // treated as a parse error.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val lHasilSP = gson.fromJson(pResult, PilihDataActivity.HasilSP::class.java)
                if (lHasilSP.rc==0) {
                    if (activity.findViewById<Spinner>(R.id.spinnere) != null) {
                        if (pContext == null) throw NullPointerException()
                        adapter.set(SPDataListAdapter(pContext, lHasilSP.result))
                        activity.findViewById<Spinner>(R.id.spinnere).adapter = adapter.get()
                    }
                } else {
                    activity.alert(PilihDataActivityProsesCariSPCallWSOnResultClosure1x1(AtomicReference<PilihDataActivity.HasilSP?>(lHasilSP))).show()
                }
            } else {
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {  }
                }.show()
            }
        } catch (e:Exception) {
            activity.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                // Every exception, including a null context, closes the activity once the user
                // acknowledges it.
                positiveButton("OK") {
                    activity.finish()
                }
            }.show()
        }
    }
}
