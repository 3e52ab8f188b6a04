/*
 * Handles the web-service reply to the SO check-out call. It checks the raw text for braces,
 * parses it with Gson into HasilKirimSO, and uses its rc to choose the alert the activity shows. A
 * zero rc builds the dialog from a closure given the activity; any other rc builds it from one
 * given the parsed result. Non-JSON text, a null reply or any thrown exception ends in a
 * non-cancelable error dialog.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class MembuatSOActivityCheckOutCallWsClosure(private val activity: MembuatSOActivity) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult == null) {
                throw NullPointerException()
            }

            // This is only a brace check: "{...}" goes on to Gson, while plain text such as an
            // HTML error page goes straight to the Parse Error dialog, which shows the raw reply.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val result: MembuatSOActivity.HasilKirimSO = Gson().fromJson(pResult, MembuatSOActivity.HasilKirimSO::class.java)
                if (result.rc == 0) {
                    // the payload is read but not used here
                    result.result

                    activity.alert(MembuatSOActivityCheckOutCallWsOnResultClosure1x1(activity)).show()
                }else{
                    activity.alert(MembuatSOActivityCheckOutCallWsOnResultClosure1x2(result)).show()
                }
            }else{
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable =false
                    positiveButton("OK", MembuatSOActivityCheckOutCallWsOnResultClosure1x3x1)
                }.show()
            }
        }catch (e:Exception){
            activity.alert {
                title = "Exception"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK"){

                }
            }.show()
        }
    }
}
