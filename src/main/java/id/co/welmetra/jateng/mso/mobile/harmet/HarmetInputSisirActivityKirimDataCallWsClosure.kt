/*
 * Handles the web service reply to a data submit by showing an Anko alert for each outcome. A
 * JSON-object reply is parsed into HasilKirimData; rc 0 runs two uploads, a success alert and an
 * image reset, and any other rc shows msg. Non-JSON text and exceptions get their own alerts.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.widget.ImageView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class HarmetInputSisirActivityKirimDataCallWsClosure(activity: HarmetInputSisirActivity) : CallWSResponse {
    val activity: HarmetInputSisirActivity

    init {
        this.activity = activity
    }

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult == null) {
                // A null reply is sent to the catch block, whose dialog then shows the text
                // "null".
                throw NullPointerException()
            }
            // Text that only starts with { and ends with } still reaches Gson, and a parse failure
            // is caught below.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val data = Gson().fromJson(pResult, HarmetInputSisirActivity.HasilKirimData::class.java)
                if (data.rc == 0) {
                    val result = data.result
                    activity.fotoke = "1"
                    // Both uploads are started before the success dialog is built; the activity
                    // finishes only when the user presses OK.
                    activity.uploadFile()
                    activity.fotoke = "2"
                    activity.uploadFile()
                    activity.alert {
                        title = "Informasi"
                        message = "Data Ganti Meter IDPEL : $result berhasil disimpan."
                        isCancelable = false
                        positiveButton("OK") { activity.finish() }
                    }.show()
                    // The image view is cleared right after show() returns, while the dialog is
                    // still open.
                    activity.findViewById<ImageView>(R.id.imageView).setImageDrawable(null)
                } else {
                    activity.alert {
                        title = "Error"
                        message = data.msg
                        isCancelable = false
                        positiveButton("OK") {}
                    }.show()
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
