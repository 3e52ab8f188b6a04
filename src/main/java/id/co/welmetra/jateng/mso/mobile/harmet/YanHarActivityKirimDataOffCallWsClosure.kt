/*
 * Handles the web-service reply after one offline record, keyed by ujam and uidpel, has been sent,
 * and reports each outcome in a non-cancelable Anko alert on the activity. A reply that looks like
 * a JSON object is parsed into HasilKirimData. When rc is 0, the code calls YantekFlag with status
 * "1", and after the user taps OK it uploads the record's offline photo if that photo exists. A
 * non-JSON reply, a nonzero rc or any thrown exception each shows its own error alert.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert

class YanHarActivityKirimDataOffCallWsClosure(private val activity: YanHarActivity,
                         private val ujam: String,
                         private val uidpel: String) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // The brace check screens out only obvious non-JSON replies. A null pResult throws at
            // the !! operator and is reported by the catch block.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val data = Gson().fromJson<YanHarActivity.HasilKirimData>(
                        pResult,
                        YanHarActivity.HasilKirimData::class.java)
                if (data.rc == 0) {
                    activity.DBHelper.YantekFlag(ujam, uidpel, "1", "-")
                    activity.alert{
                        title = "Info"
                        message = "Idpel :" + uidpel + " Sudah diupload"
                        isCancelable = false
                        positiveButton("OK") {
                            val path = activity.mediaDirOffline.toString()
                            // The photo name is ujam + "U" + uidpel + ".jpg", e.g. ujam "0930" and
                            // uidpel "123" give "0930U123.jpg". The upload waits until OK is
                            // tapped.
                            if (Utility.checkFileExists(path, ujam + "U" + uidpel + ".jpg"))
                                activity.uploadFileOff(ujam, uidpel)
                        }
                    }.show()


                } else {
                    activity.alert{
                        title = "Error"
                        message = data.msg
                        isCancelable = false
                        positiveButton("OK") {

                        }
                    }.show()
                }
            } else {
                activity.alert{
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {

                    }
                }.show()
            }
        } catch (e: Exception) {
            activity.alert{
                title = "Exception"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {

                }
            }.show()
        }
    }
}
