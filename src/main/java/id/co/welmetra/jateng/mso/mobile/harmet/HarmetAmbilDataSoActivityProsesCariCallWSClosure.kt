/*
 * Handles the reply to a search request and fills lvDataKuota. A braced reply is parsed as
 * HarmetAmbilDataSoActivity.Hasil. On rc 0 a harmetDataKuotaListAdapter is built from its result
 * and stored in activity.adapter, so the activity and the click listener share it, and
 * btnSimpanKuo is enabled. Every failure path shows a non-cancelable dialog whose OK button
 * finishes the activity.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.widget.Button
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class HarmetAmbilDataSoActivityProsesCariCallWSClosure(private val activity: HarmetAmbilDataSoActivity) :
        CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult == null) throw NullPointerException()
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val hasil = Gson()
                        .fromJson(pResult,
                                HarmetAmbilDataSoActivity.Hasil::class.java)
                if (hasil.rc == 0) {
                    // If the layout has no lvDataKuota, a successful reply changes nothing, and
                    // btnSimpanKuo keeps its current state.
                    if (activity.findViewById<ListView>(R.id.lvDataKuota) != null) {
                        val result = hasil.result
                        // pContext!! throws on a null context, and the catch below then shows the
                        // Exception CARI dialog.
                        activity.adapter = harmetDataKuotaListAdapter(pContext!!, result)
                        activity.findViewById<ListView>(R.id.lvDataKuota).adapter = activity.adapter
                        activity.findViewById<ListView>(R.id.lvDataKuota).itemsCanFocus = false
                        // cek is called once for each row, from index 0 to count - 1, with a
                        // refresh after each call. An empty result skips the loop.
                        for (i in 0 until activity.adapter!!.count) {
                            activity.adapter!!.cek(i)
                            activity.adapter!!.notifyDataSetChanged()
                        }
                        // Each tap calls cek again on the tapped row through the shared adapter,
                        // then refreshes the list.
                        activity.findViewById<ListView>(R.id.lvDataKuota).setOnItemClickListener { parent, view, position, id ->
                            activity.adapter!!.cek(position)
                            activity.adapter!!.notifyDataSetChanged()
                        }
                        activity.findViewById<Button>(R.id.btnSimpanKuo).isEnabled = true
                    }
                } else {
                    // A non-zero rc disables saving before the text from hasil.msg is shown.
                    activity.findViewById<Button>(R.id.btnSimpanKuo).isEnabled = false
                    activity.alert {
                        title = "Informasi"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") {
                            activity.finish()
                        }
                    }.show()
                }
            } else {
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {
                        activity.finish()
                    }
                }.show()
            }
        } catch (e: Exception) {
            activity.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {
                    activity.finish()
                }
            }.show()
        }
    }
}
