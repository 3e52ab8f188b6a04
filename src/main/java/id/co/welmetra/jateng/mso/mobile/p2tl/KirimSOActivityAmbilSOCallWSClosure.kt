/*
 * Handles a web-service reply for the source list: text shaped like a JSON object is parsed with
 * Gson into HasilSO, and when rc is 0 its result is wrapped in a new SODataListAdapter, stored in
 * the shared reference and set on lvDataSumber. The error, parse and exception cases are built as
 * inline anko alerts rather than separate dialog classes, and only the exception dialog finishes
 * the activity when dismissed.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.widget.ListView

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse

import java.util.concurrent.atomic.AtomicReference

import org.jetbrains.anko.alert

class KirimSOActivityAmbilSOCallWSClosure(
        private val activity: KirimSOActivity,
        private val adapter: AtomicReference<SODataListAdapter?>
) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult != null) {
                // An empty string or a JSON array fails this check and is shown verbatim as a
                // parse error.
                if (pResult.startsWith("{") && pResult.endsWith("}")) {
                    val gson = Gson()
                    val hasil = gson.fromJson(pResult, KirimSOActivity.HasilSO::class.java)
                    if (hasil.rc == 0) {
                        // a missing list view is reported through the exception dialog
                        if (activity.findViewById<ListView>(R.id.lvDataSumber) == null) throw NullPointerException()
                        else {
                            if (pContext != null) adapter.set(SODataListAdapter(pContext, hasil.result))
                            else throw NullPointerException()
                            val view = activity.findViewById<ListView>(R.id.lvDataSumber)
                            view.adapter = adapter.get()
                        }
                    } else {
                        activity.alert {
                            title = "Error"
                            message = hasil.msg
                            isCancelable = false
                            positiveButton("OK") {}
                        }.show()
                    }
                } else {
                    activity.alert {
                        title = "Parse Error"
                        message = pResult
                        isCancelable = false
                        positiveButton("OK") {}
                    }.show()
                }
            } else throw NullPointerException()
        } catch (e: Exception) {
            activity.alert {
                title = "Exception CARI"
                // A null exception message shows as the text null, since toString is called on the
                // nullable value.
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") { activity.finish() }
            }.show()
        }
    }
}
