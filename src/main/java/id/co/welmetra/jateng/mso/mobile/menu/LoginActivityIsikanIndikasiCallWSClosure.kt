package id.co.welmetra.jateng.mso.mobile.menu

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.AMRModelIndikasi
import id.co.welmetra.jateng.mso.mobile.amr.AMRInput
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert
import java.util.concurrent.atomic.AtomicReference

class LoginActivityIsikanIndikasiCallWSClosure(private val activity: LoginActivity) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val parsed: AMRInput.Hasil = Gson().fromJson<AMRInput.Hasil>(pResult, AMRInput.Hasil::class.java)
                val hasil = AtomicReference<AMRInput.Hasil?>(parsed)

                if (parsed.rc == 0) {
                    val insertCount = AtomicReference<Int?>(0)
                    for (i in parsed.result.indices) {
                        val indikasi = AMRModelIndikasi(
                            parsed.result[i].kategori,
                            parsed.result[i].indikasi)
                        activity.dbHelper.AMRinsert(indikasi)
                        insertCount.set(insertCount.get()!! + 1)
                    }

                    with(activity) {
                        alert(LoginActivityIsikanIndikasiCallWSOnResultClosure1x1(insertCount)).show()
                    }

                } else {
                    activity.alert(LoginActivityIsikanIndikasiCallWSOnResultClosure1x2(hasil)).show()
                }
            } else {
                activity.alert(LoginActivityIsikanIndikasiCallWSOnResultClosure1x3(pResult)).show()
            }
        } catch (e: Exception) {
            activity.alert {
                setTitle("Exception CARI")
                setMessage(e.message.toString())
                setCancelable(false)
                positiveButton("OK") {
                    activity.finish()
                }
            }.show()
        }
    }
}
