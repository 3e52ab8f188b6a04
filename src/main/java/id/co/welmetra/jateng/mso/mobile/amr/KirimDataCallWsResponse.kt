/*
 * Handles the web-service reply after data is sent from an AMRInputSisir screen. A reply that
 * looks like JSON is parsed into HasilKirimData. An rc of 0 counts one more successful upload and
 * shows a result dialog; any other rc shows the server's msg. Text that is not wrapped in braces
 * gets a parse-error dialog, and any exception, including a null reply, shows its message. jUpload
 * lives on the activity, so the count builds up across replies on the same screen.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.widget.Button
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class KirimDataCallWsResponse(private val sisir: AMRInputSisir) : CallWSResponse{

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult == null){
                throw NullPointerException()
            }

            // This only checks the first and last characters, it does not validate the JSON. Text
            // such as "{x}" passes here, and the resulting Gson failure ends up in the catch
            // block.
            if (pResult.startsWith("{") && pResult.endsWith("}")){
                val hasil = Gson().fromJson(pResult, AMRInputSisir.HasilKirimData::class.java)

                if (hasil.rc == 0){
                    val ret = hasil.result
                    sisir.jUpload += 1
                    // the save button is enabled once the second upload has succeeded
                    if (sisir.jUpload == 2){
                        with(sisir){
                            val btnSimpan = findViewById<Button>(R.id.btnSimpan)
                            btnSimpan.isEnabled = true
                        }
                    }
                    sisir.alert (AMRInputSisirKirimDataCallWsOnResultClosure1x1(sisir, ret)).show()
                } else {
                    sisir.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK", AMRInputSisirKirimDataCallWsOnResultClosure1x2x1)
                    }.show()
                }
            } else {
                sisir.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton ("OK") {}
                }.show()
            }
        } catch (e: Exception){
            sisir.alert {
                title = "Exception"
                message = "${e.message}"
                isCancelable = false
                positiveButton("OK"){}
            }.show()
        }
    }
}
