/*
 * Handles the web service's reply to a search. The reply is parsed as JSON into ReaP2tl.HasilP2TL.
 * When rc is 0, a new P2TLDataReaListAdapter is built from the result, stored in the shared
 * AtomicReference and attached to the lvP2TL list of the p2tl activity. A non-zero rc shows the
 * returned msg in an alert, and text not wrapped in braces is shown as a parse error.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Context
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

class ProsesCariResultHandler(private val p2tl: ReaP2tl, private val adapter: AtomicReference<P2TLDataReaListAdapter?>) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply fails on the !! and goes to the exception dialog. Text that does not
            // both start with "{" and end with "}", such as a JSON array, skips Gson and shows the
            // raw text.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil: ReaP2tl.HasilP2TL = gson.fromJson(pResult, ReaP2tl.HasilP2TL::class.java)
                if (hasil.rc == 0) {
                    // a missing list view throws here and ends in the exception dialog
                    if (!p2tl.findViewById<ListView>(R.id.lvP2TL).equals(null)) {
                        val result = hasil.result
                        // Each successful search replaces the adapter in the reference, so any
                        // holder of the same reference sees the newest one.
                        adapter.set(P2TLDataReaListAdapter(pContext!!, result))
                        val lv = p2tl.findViewById<ListView>(R.id.lvP2TL)
                        lv.adapter = adapter.get()
                    }
                }
                else {
                    p2tl.alert {
                        setTitle("Error")
                        setMessage(hasil.msg)
                        setCancelable(false)
                        positiveButton("OK") {}
                    }.show()
                }
            }
            else {
                p2tl.alert {
                    setTitle("Parse Error")
                    setMessage(pResult)
                    setCancelable(false)
                    positiveButton("OK") {}
                }.show()
            }
        }
        catch(e: Exception) {
            p2tl.alert {
                setTitle("Exception CARI")
                setMessage(e.message.toString())
                setCancelable(false)
                // Only this exception path closes the activity, and it does so once OK is tapped.
                positiveButton("OK") { p2tl.finish() }
            }.show()
        }
    }
}
