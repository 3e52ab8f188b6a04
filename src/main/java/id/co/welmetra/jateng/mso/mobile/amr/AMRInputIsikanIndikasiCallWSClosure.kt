/*
 * Handles the web-service reply that fills the local indication table. The reply string is checked
 * and parsed as AMRInput.Hasil, and each result row is stored through input.indikasiDBHelper.
 * Every outcome ends in a dialog that the back key cannot dismiss. There is a success count, the
 * server message, the raw text or the exception text. Only the exception dialog finishes the
 * AMRInput screen when OK is pressed.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.AMRModelIndikasi
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class AMRInputIsikanIndikasiCallWSClosure(private val input: AMRInput) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply is turned into an exception so it reaches the catch below. Its message
            // is null, which the dialog shows as the text "null".
            if (pResult == null) {
                throw NullPointerException()
            }
            // Only the first and last characters are checked. A reply with surrounding whitespace,
            // such as " {…}", goes to the Parse Error branch.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil = gson.fromJson(pResult, AMRInput.Hasil::class.java)
                if (hasil.rc == 0) {
                    // The count grows once per inserted row. With three rows the message reads
                    // "Data Berhasil disimpan 3 Record".
                    var count = 0
                    for (i in 0 until hasil.result.size) {
                        val data = AMRModelIndikasi(
                            hasil.result[i].kategori,
                            hasil.result[i].indikasi
                        )
                        input.indikasiDBHelper.AMRinsert(data)
                        count++
                    }
                    input.alert {
                        title = "Informasi"
                        message = "Data Berhasil disimpan " + count + " Record"
                        isCancelable = false
                        positiveButton("OK") {

                        }
                    }.show()
                    val dataInsert = input.indikasiDBHelper.recCount
                } else {
                    // Any nonzero rc shows the server's msg, and no rows are stored.
                    input.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") {

                        }
                    }.show()
                }
            } else {
                input.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {

                    }
                }.show()
            }
        } catch (e: Exception) {
            // The only branch whose OK button closes the screen.
            input.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {
                    input.finish()
                }
            }.show()
        }
    }
}
