/*
 * Handles a web-service reply for a user update by turning it into an alert on the owning
 * activity: parsed success, error code, non-JSON text, or a caught exception.
 */
package id.co.welmetra.jateng.mso.mobile.other

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class UserInfoActivityUpDateUserCallWsClosure(internal val activity: UserInfoActivity) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // Only text wrapped in braces is parsed; a null result throws here and ends in the
            // exception alert.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val hasil: UserInfoActivity.HasilKirimData = Gson().fromJson(pResult, UserInfoActivity.HasilKirimData::class.java)
                // An rc of 0 counts as success; any other value shows the error alert.
                if (hasil.rc == 0) {
                    val data = hasil.result
                    activity.alert(UpdateSuccessAlert(activity, data)).show()
                }
                else {
                    activity.alert(UpdateErrorAlert(hasil)).show()
                }
            } else {
                activity.alert(ParseErrorAlert(pResult)).show()
            }
        } catch (e: Exception) {
            activity.alert(ExceptionAlert(e)).show()
        }
    }
}
