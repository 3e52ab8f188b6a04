/*
 * Handles an indication web-service reply. If the reply is a JSON object with rc 0, each result
 * entry is stored through the activity's indication DB helper and a count dialog is shown. Any
 * other reply, or any exception, produces a non-cancelable error dialog. The activity passed in
 * supplies both the DB helper and the dialog context.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.AMRModelIndikasi
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class AMRInputSisirIsikanIndikasiCallWSClosure (private val sisir: AMRInputSisir) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply is thrown as an exception so that it reaches the catch block, whose
            // dialog also closes the activity.
            if (pResult == null)
                throw NullPointerException()

            // Only the first and last characters decide whether parsing is tried; any other text
            // is shown raw as a parse error.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil = gson.fromJson(pResult, AMRInputSisir.Hasil::class.java)
                if (hasil.rc == 0) {
                    var jrec = 0
                    for(i in 0 until  hasil.result.size){
                        val indikasi = AMRModelIndikasi(
                            hasil.result[i].kategori,
                            hasil.result[i].indikasi
                        )
                        sisir.indikasiDBHelper.AMRinsert(indikasi)
                        // jrec counts the insert calls made, so an empty result list reports 0
                        // records.
                        jrec++
                    }
                    sisir.alert {
                        title = "Informasi"
                        message =  "Data Berhasil disimpan "+jrec+" Record"
                        isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                    val recCount = sisir.indikasiDBHelper.getRecCount()
                    // the stored record count is checked but nothing is done with it
                    if(recCount > 0) {
                    }
                }  else {
                    sisir.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") {  }
                    }.show()
                }
            } else {
                sisir.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") { }
                }.show()
            }
        } catch (e: Exception) {
            sisir.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                // Unlike the other dialogs here, confirming this one finishes the activity.
                positiveButton("OK") { sisir.finish() }
            }.show()
        }
    }

}
