/*
 * Handles a web-service reply for the spTahun spinner: the text is parsed with Gson, and when rc
 * is 0 the result list is wrapped in a new spDataBLTHAdapter. That adapter is both stored in the
 * shared AtomicReference and set on the spinner. Other rc values and bodies that are not JSON
 * objects are shown in dialogs that cannot be cancelled.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Context
import android.widget.Spinner
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

class ReaValappProsesCariSPCallWSClosure internal constructor(private val activity: ReaValapp,private val adapter: AtomicReference<spDataBLTHAdapter?>) :CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply throws here so that it reaches the catch below, whose dialog shows
            // "null" and finishes the activity on OK.
            if (pResult == null) throw NullPointerException()
            // Only a JSON object is accepted as a valid response
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil: ReaValapp.HasilSP = gson.fromJson(pResult, ReaValapp.HasilSP::class.java)
                if (hasil.rc == 0) {
                    // If the layout has no spTahun, a successful reply changes nothing.
                    if (activity.findViewById<Spinner>(R.id.spTahun) != null) {
                        // pContext!! throws on a null context, which also lands in the catch and
                        // finishes the activity.
                        adapter.set(spDataBLTHAdapter(pContext!!,  hasil.result))
                        val spTahun = activity.findViewById<Spinner>(R.id.spTahun)
                        spTahun.adapter = adapter.get()
                    }

                } else {
                    activity.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable =false
                        positiveButton("OK", ReaValappProsesCariSPCallWSOnResultClosure1x1x1)
                    }.show()
                }
            } else {

                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable =false
                    positiveButton("OK") { }
                }.show()
            }


        } catch (e: Exception) {
            activity.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable =false
                positiveButton("OK") { activity.finish()   }
            }.show()
        }
    }
}
