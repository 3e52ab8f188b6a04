/*
 * Turns the web service reply to a save request into a non-cancelable dialog on the activity. A
 * reply wrapped in braces is parsed as Input.HasilKirimData. rc 0 opens SimpanBerhasilDialog with
 * its result, and any other code opens SimpanGagalDialog with the whole parsed object.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.p2tl.Input
import org.jetbrains.anko.alert

class HarmetAmbilDataSoActivityKirimSimpanCallWsClosure(private val activity: HarmetAmbilDataSoActivity): CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply is thrown here so it reaches the Exception dialog below.
            if (pResult == null) throw NullPointerException()
            // Only the first and last characters are checked. A reply like "[...]", or one with
            // trailing whitespace, goes to the Parse Error dialog.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val data = Gson().fromJson(pResult,
                        Input.HasilKirimData::class.java)
                if (data.rc==0) {
                    val result = data.result
                    activity.alert(SimpanBerhasilDialog(activity, result)).show()
                } else {
                    activity.alert(SimpanGagalDialog(data)).show()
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
                title = "Exception"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {}
            }.show()
        }
    }
}
