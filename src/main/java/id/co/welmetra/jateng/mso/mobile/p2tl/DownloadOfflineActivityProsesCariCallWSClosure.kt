/*
 * Handles the web-service reply to a keyword search and saves each returned customer row as a
 * target in the activity's local database. After saving it shows a count alert and turns on the
 * bulk buttons. The reply goes through three checks in turn: non-null, brace-wrapped, then `rc ==
 * 0`. A failed check shows an alert. Any exception, such as a null reply or malformed JSON inside
 * the braces, shows a different alert that closes the activity.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.widget.Button
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TargetModel
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.p2tl.DownloadOfflineActivity.Hasil
import id.co.welmetra.jateng.mso.mobile.amr.AmrInputOfflenSimpanNoop
import org.jetbrains.anko.alert

/**
 * `keyword` is stored as the first field of every saved target, so saved rows stay tied to the
 * search that produced them.
 */
class DownloadOfflineActivityProsesCariCallWSClosure(
    private val activity: DownloadOfflineActivity,
    private val keyword: String
) :
    CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply is routed into the catch block. The no-argument `NullPointerException`
            // has a null message, so that alert reads "null".
            if(pResult == null) throw NullPointerException()
            // This only checks the first and last characters. A body like "{bad}" passes here, and
            // Gson then throws inside `fromJson`, which also lands in the catch block.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil = gson.fromJson(pResult, Hasil::class.java)
                if (hasil.rc == 0) {
                    var rec = 0
                    // `rec` counts one per insert call and ignores what `insertTarget` returns.
                    // With three results, the alert reads "Data Berhasil disimpan 3 Record".
                    for (x in 0 until hasil.result.size) {
                        // The nine trailing empty strings fill the remaining `TargetModel`
                        // constructor fields, which the reply does not supply.
                        val targetModel = TargetModel(
                            keyword,
                            hasil.result[x].idpel,
                            hasil.result[x].nometer,
                            hasil.result[x].nama,
                            hasil.result[x].alamat,
                            hasil.result[x].tarifdaya,
                            hasil.result[x].fakm,
                            hasil.result[x].gardutiang,
                            hasil.result[x].lat,
                            hasil.result[x].lng,
                            "", "", "", "", "", "", "", "", ""
                        )
                        targetModel.let {
                            activity.DBHelper.insertTarget(targetModel)
                            rec++
                        }
                    }

                    activity.alert {
                        title = "Informasi"
                        message = "Data Berhasil disimpan $rec Record"
                        isCancelable = false
                        positiveButton("OK", AmrInputOfflenSimpanNoop)
                    }.show()
                    // `getRecCount` counts the whole table, not just this batch. The buttons are
                    // enabled whenever any stored rows exist, even if this search saved zero, and
                    // this code never disables them.
                    if (activity.DBHelper.getRecCount() > 0) {
                        activity.findViewById<Button>(R.id.button_DelAll).isEnabled = true
                        activity.findViewById<Button>(R.id.button_show_all).isEnabled = true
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
        } catch (e: Exception) {
            activity.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                // Only the exception path closes the activity; the error and parse alerts just
                // dismiss.
                positiveButton("OK") {
                    activity.finish()
                }
            }.show()
        }
    }
}
