/*
 * Handles the web service reply for the send action of YantekDisplayActivity and turns every
 * outcome into a non-cancelable Anko alert. Text wrapped in braces is parsed by Gson into
 * HasilApproval, and its rc picks a success or an error dialog. Other text is shown raw under
 * "Parse Error". Any exception, including a null reply, ends in an "Exception" dialog.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class YantekDisplayActivityKirimDataCallWsClosure internal constructor(private val activity: YantekDisplayActivity) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult == null) {
                // A null reply is routed into the catch block. A bare NullPointerException has a
                // null message, and the nullable toString turns it into the text "null".
                throw (NullPointerException())
            }

            // This only checks the outer braces. Text that has braces but is not valid JSON can
            // still make Gson throw, which lands in the catch block.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {

                val hasil = Gson().fromJson(pResult, YantekDisplayActivity.HasilApproval::class.java)
                if (hasil.rc == 0) {
                    val result = hasil.result

                    activity.alert {
                        title = "Informasi"
                        // The text is built from the returned result and activity.keter. For
                        // example, result 123 gives "IDPEL : 123 berhasil di" followed directly by
                        // keter.
                        message = "IDPEL : $result berhasil di${activity.keter}"
                        isCancelable = false
                        positiveButton("OK") {
                            // Only the success path closes the activity. Every other dialog leaves
                            // the screen open so the user can try again.
                            activity.finish()
                        }
                    }.show()

                } else {
                    activity.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") {
                        }
                    }.show()
                }
            } else {
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {
                    }
                }.show()
            }
        } catch (e: Exception) {
            activity.alert {
                title = "Exception"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {
                }
            }.show()
        }
    }
}
