/*
 * Handles the web-service reply after one offline record, keyed by ujam and uidpel, has been sent,
 * and shows every outcome in a non-cancelable alert on the activity. A brace-wrapped reply is
 * parsed with Gson into HasilKirimData. An rc of 0 flags the local record and, after OK is
 * pressed, uploads the record's photo if one exists. Other replies and exceptions each get their
 * own error alert.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert

class YantekActivityKirimDataOffCallWsClosure(private val activity: YantekActivity, private val ujam: String, private val uidpel: String): CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply throws at !! and is reported by the catch; only text that starts with {
            // and ends with } is parsed as JSON.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val hasil: YantekActivity.HasilKirimData = Gson().fromJson(pResult, YantekActivity.HasilKirimData::class.java)
                if (hasil.rc == 0) {
                    //Upload Foto jika ada foto
                    activity.DBHelper.YantekFlag(ujam, uidpel, "1", "-")

                    activity.alert {
                        title = "Info"
                        message = "Idpel :" + uidpel + " Sudah diupload"
                        isCancelable = false
                        positiveButton("OK") {
                            // The photo file name joins ujam, the letter U, uidpel and .jpg, so
                            // ujam 0930 with uidpel 77 gives 0930U77.jpg.
                            if (Utility.checkFileExists(activity.mediaDirOffline.toString(), ujam + "U" + uidpel + ".jpg")) {
                                activity.uploadFileOff(ujam, uidpel)
                            }
                        }
                    }.show()
                } else {
                    activity.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") {  }
                    }.show()
                }
            } else {
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {  }
                }.show()
            }
        } catch (e: Exception) {
            activity.alert {
                title = "Exception"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {  }
            }.show()
        }
    }
}
