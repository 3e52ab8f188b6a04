/*
 * Handles the web service reply that carries indication records. Gson parses the JSON, and each
 * kategori and indikasi pair is stored through the activity's database helper. A non-JSON reply, a
 * nonzero rc and any thrown exception each lead to their own non-cancelable alert on the activity.
 * Only the exception path closes the activity when OK is pressed.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.AMRModelIndikasi
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class AMRInputByDateIsikanIndikasiCallWSClosure(private val activity: AMRInputByDate) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply becomes an exception so it lands in the catch branch, which ends the
            // activity.
            if (pResult == null) {
                throw NullPointerException()
            }
            // Only a reply wrapped in braces is parsed as JSON; anything else is shown raw as a
            // parse error.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil = gson.fromJson(pResult, AMRInputByDate.Hasil::class.java)
                // rc 0 means success; for example, three result entries give three inserts and the
                // message reports 3 Record.
                if (hasil.rc == 0) {
                    var jrec = 0
                    for (i in hasil.result.indices) {
                        val indikasi = AMRModelIndikasi(
                            hasil.result[i].kategori,
                            hasil.result[i].indikasi
                        )
                        activity.indikasiDBHelper.AMRinsert(indikasi)
                        jrec += 1
                    }

                    activity.alert {
                        title = "Informasi"
                        message =
                            "Data Berhasil disimpan " + jrec + " Record"
                        isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                    activity.indikasiDBHelper.recCount

                } else {
                    activity.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                }
            } else {
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") { }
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
