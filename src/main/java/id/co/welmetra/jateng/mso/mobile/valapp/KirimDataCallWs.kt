/*
 * Handles the web-service reply to a submission from ValappEntriTrActivity. A brace-wrapped reply
 * is parsed with Gson into HasilKirimData, and rc picks either a success alert that closes the
 * activity or an error alert showing msg. Other replies and any thrown exception are shown raw in
 * non-cancellable alerts.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class KirimDataCallWs(private val activity: ValappEntriTrActivity) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // This checks only the outer braces; a null result throws here and lands in the catch
            // below.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val data: ValappEntriTrActivity.HasilKirimData =
                    Gson().fromJson(pResult, ValappEntriTrActivity.HasilKirimData::class.java)
                // The literal is on the left, so a null rc takes the error branch instead of
                // throwing.
                if ("0" == data.rc) {
                    val result = data.result
                    activity.alert {
                        title = "Informasi"
                        message = "Data Validasi APP IDPEL : " + result + " berhasil disimpan."
                        isCancelable = false
                        positiveButton("OK") {
                            activity.finish()
                        }
                    }.show()
                } else {
                    activity.alert {
                        title = "Error"
                        message = data.msg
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
                title = "Exception"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") { }
            }.show()
        }
    }
}
