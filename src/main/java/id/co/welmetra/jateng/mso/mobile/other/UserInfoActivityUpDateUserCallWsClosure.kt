package id.co.welmetra.jateng.mso.mobile.other

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class UserInfoActivityUpDateUserCallWsClosure(internal val activity: UserInfoActivity) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val hasil: UserInfoActivity.HasilKirimData = Gson().fromJson(pResult, UserInfoActivity.HasilKirimData::class.java)
                if (hasil.rc == 0) {
                    val data = hasil.result
                    activity.alert(UserInfoActivityUpDateUserCallWsOnResultClosure1x1(this, data)).show()
                }
                else {
                    activity.alert(UserInfoActivityUpDateUserCallWsOnResultClosure1x2(hasil)).show()
                }
            } else {
                activity.alert(UserInfoActivityUpDateUserCallWsOnResultClosure1x3(pResult)).show()
            }
        } catch (e: Exception) {
            activity.alert(UserInfoActivityUpDateUserCallWsOnResultClosure1x4(e)).show()
        }
    }
}
