/*
 * Handles the web service reply after AMRInputByDate sends data. A reply shaped like a JSON object
 * is parsed with Gson into HasilKirimData. On rc 0 the reply counts as a successful upload and
 * opens a result dialog. Any other rc, an unparseable reply or an exception shows a non-cancelable
 * alert instead. jUpload lives on the screen and is shared across replies, so each successful
 * reply adds one to it.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.widget.Button
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class AMRInputByDateKirimDataCallWsClosure(val inputByDate: AMRInputByDate) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply is thrown so that the catch block below reports it as an Exception
            // alert.
            pResult ?: throw NullPointerException()
            // Only text wrapped in braces goes to Gson. Any other reply is shown raw under "Parse
            // Error".
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                val hasil = gson.fromJson(pResult, AMRInputByDate.HasilKirimData::class.java)
                // rc 0 means success. Any other code shows the server's msg text.
                if (hasil.rc == 0) {
                    val result = hasil.result
                    // Enable btnSimpan after the second successful upload
                    inputByDate.jUpload++
                    if (inputByDate.jUpload == 2) {
                        // The equality check fires once: the first success moves jUpload from 0 to
                        // 1 and does nothing, and the second moves it from 1 to 2 and enables the
                        // button.
                        val btnSimpan = inputByDate.findViewById<Button>(R.id.btnSimpan)
                        btnSimpan.isEnabled = true
                    }
                    // The result dialog's builder gets this closure and the parsed result.
                    inputByDate.alert(AMRInputByDateKirimDataCallWsOnResultClosure1x1(this, result)).show()
                } else {
                    inputByDate.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false

                        positiveButton("OK", AMRInputByDateKirimDataCallWsOnResultClosure1x2x1)
                    }.show()
                }
            } else {
                inputByDate.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false

                    positiveButton("OK") {

                    }
                }.show()
            }
        } catch (e: Exception) {
            // Gson parse failures also end up here.
            inputByDate.alert {
                title = "Exception"
                message = e.message.toString()
                isCancelable = false

                positiveButton("OK") {

                }
            }.show()
        }
    }
}
