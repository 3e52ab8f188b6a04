/*
 * Handles a web-service reply for a spinner: text shaped like a JSON object is parsed with Gson
 * into HasilSO, and when rc is 0 its result becomes a new SPDataListAdapter, stored in the shared
 * reference and bound to spinP2TL. A nonzero rc, non-object text, and a null reply or any thrown
 * exception each end in a different alert dialog.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.widget.Spinner

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse

import java.util.concurrent.atomic.AtomicReference

import org.jetbrains.anko.alert

class KirimSOActivityAmbilPetugasCallWSClosure(val activity: KirimSOActivity, private val adapter: AtomicReference<SPDataListAdapter?>) :
        CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult != null) {
                // Only text starting with { and ending with } is parsed, so an empty string or a
                // JSON array goes to the parse-error dialog.
                if (pResult.startsWith("{") && pResult.endsWith("}")) {
                    val gson = Gson()
                    val hasil = gson.fromJson(pResult, KirimSOActivity.HasilSO::class.java)
                    if (hasil.rc == 0) {
                        // a missing spinner is reported through the exception dialog
                        if (activity.findViewById<Spinner>(R.id.spinP2TL) == null) throw NullPointerException()
                        else {
                            if (pContext != null) adapter.set(SPDataListAdapter(pContext, hasil.result))
                            else throw NullPointerException()
                            val spinner = activity.findViewById<Spinner>(R.id.spinP2TL)
                            spinner.adapter = adapter.get()
                        }
                    } else {
                        activity.alert(KirimSOActivityAmbilPetugasCallWSOnResultClosure1x1(AtomicReference<KirimSOActivity.HasilSO?>(hasil))).show()
                    }
                } else {
                    activity.alert(KirimSOActivityCheckOutCallWsOnResultClosure1x3(pResult)).show()
                }
            } else throw NullPointerException()
        } catch (e: Exception) {
            // This dialog receives the callback itself along with the exception.
            activity.alert(KirimSOActivityAmbilPetugasCallWSOnResultClosure1x3(this, e)).show()
        }
    }
}
