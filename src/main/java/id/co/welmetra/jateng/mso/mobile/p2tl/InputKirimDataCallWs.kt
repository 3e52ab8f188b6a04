/*
 * Handles the reply to sending P2TL inspection data from the Input screen. After the same
 * JSON-object check, it parses Input.HasilKirimData. When rc is 0, it increments the activity's
 * jUpload counter, re-enables btnSimpan once the counter reaches 2 and shows a success dialog
 * whose OK closes the screen. A non-zero rc shows the server msg, non-JSON text shows the raw
 * reply, and an exception shows its message. Each of those dialogs leaves the screen open.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.widget.Button
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class InputKirimDataCallWs(private val input: Input) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if(pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val gson = Gson()
                var hasil : Input.HasilKirimData = gson.fromJson<Input.HasilKirimData>(pResult, Input.HasilKirimData::class.java)

                // rc is asserted non-null and converted with toInt before comparing with 0. A null
                // rc throws here and is reported by the catch below.
                if(hasil.rc!!.toInt().equals(0)) {
                    var result = hasil.result
                    // The counter lives on the Input activity, so it adds up across replies. The
                    // first success makes it 1, and the second makes it 2, which unlocks the save
                    // button.
                    input.jUpload += 1
                    if(input.jUpload.equals((2))) {
                        val button: Button = input.findViewById(R.id.btnSimpan)
                        button.setEnabled(true)
                    }
                    // result is shown as the IDPEL in the message. Because OK finishes the
                    // activity, the first success already closes the screen, whatever the value of
                    // jUpload.
                    input.alert {
                        title = "Informasi"
                        message = "Data Pemeriksaan P2TL IDPEL : " + result + " berhasil disimpan."
                        isCancelable = false
                        positiveButton("OK") {
                            input.finish()
                        }

                    }.show()
                } else {
                    // isCancelable false makes the user press OK, which here only dismisses the
                    // dialog.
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
            input.alert {
                title = "Exception"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {
                }
            }.show()
        }
    }
}
