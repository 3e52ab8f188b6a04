/*
 * Handles a web service reply by parsing it as JSON into a PilihDataBAActivity.HasilSP and, when
 * its rc is 0, filling the activity's spinner with a new SPDataListAdapter. The new adapter is
 * also stored in an AtomicReference shared with the code that created this callback. Other
 * outcomes show a non-cancelable dialog instead.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.widget.Spinner
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import java.util.concurrent.atomic.AtomicReference
import id.co.welmetra.jateng.mso.mobile.amr.AmrInputOfflenSimpanNoop
import org.jetbrains.anko.alert

class PilihDataBAActivityProsesCariSPCallWSClosure internal constructor(private val activity: PilihDataBAActivity, private val adapter: AtomicReference<SPDataListAdapter?>): CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?){
        try {
            // Only a response that looks like a JSON object is parsed
            if (pResult!!.startsWith("{") && pResult!!.endsWith("}")) {
                val gson = Gson()
                val hasil = gson.fromJson<PilihDataBAActivity.HasilSP>(pResult, PilihDataBAActivity.HasilSP::class.java)
                if (hasil.rc == 0) {
                    // If the layout has no spinner, the shared reference keeps its old adapter and
                    // nothing is shown.
                    if (activity.findViewById<Spinner>(R.id.spinnere) != null) {
                        adapter.set(
                                SPDataListAdapter(pContext!!, hasil.result))
                        val spinner = activity.findViewById<Spinner>(R.id.spinnere)!!
                        spinner.adapter = adapter.get()
                    }
                } else {
                    activity.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK", AmrInputOfflenSimpanNoop)
                    }.show()
                }
            } else {
                // A reply not wrapped in braces is shown raw, e.g. an HTML error page.
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") { }
                }.show()

            }
        } catch (e: Exception) {
            // Parse failures and a null pResult, which fails the !! check, end here, and pressing
            // OK closes the activity.
            activity.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") { activity.finish() }
            }.show()
        }
    }

}
