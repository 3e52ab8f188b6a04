/*
 * Handles a web service reply that feeds a bar chart. The reply is parsed as JSON into
 * ReaP2tl.HasilUserValapp. When rc is 0, each record's usr is appended to p2tl.xAxisU, and its s1
 * and s2 values go to sS1 and sS2 as bar entries. GrafikBar03 is then called once all three lists
 * are filled. Error, parse-failure and exception alerts follow the same pattern as the search
 * handler.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Context
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class UserValappResultHandler(private val p2tl: ReaP2tl) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil: ReaP2tl.HasilUserValapp = gson.fromJson(pResult, ReaP2tl.HasilUserValapp::class.java)
                if (hasil.rc == 0) {
                    val size = hasil.result.size
                    // With an empty result, 0..-1 is an empty range, so no entries are added but
                    // GrafikBar03 still runs. Three records give x positions 0, 1 and 2, and each
                    // matches the index of its label in xAxisU.
                    for (i in 0..size.minus(1)) {
                        p2tl.xAxisU.add(hasil.result[i].usr)
                        p2tl.sS1.add(BarEntry(i.toFloat(), hasil.result[i].s1.toFloat()))
                        p2tl.sS2.add(BarEntry(i.toFloat(), hasil.result[i].s2.toFloat()))
                    }
                    // Called after the loop, so the chart is drawn only once both series and the
                    // labels are complete.
                    p2tl.GrafikBar03()
                }
                else {
                    p2tl.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") {}
                    }.show()
                }
            }
            else {
                p2tl.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {}
                }.show()
            }
        }
        catch(e: Exception) {
            p2tl.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") { p2tl.finish() }
            }.show()
        }
    }
}
