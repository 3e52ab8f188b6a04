/*
 * Handles a web-service reply on the login screen. A reply wrapped in braces is parsed with Gson
 * into AMRInput.Hasil. When rc is 0, each result entry's kategori and indikasi are stored through
 * activity.DBHelper.AMRinsert and a success alert shows how many were stored. Any other rc shows
 * an error alert carrying the parsed object, and a reply without braces shows its raw text. Any
 * exception, including a null pResult failing the !! check, ends in a non-cancelable alert whose
 * OK finishes the activity.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.AMRModelIndikasi
import id.co.welmetra.jateng.mso.mobile.amr.AMRInput
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

class LoginActivityIsikanIndikasiCallWSClosure(private val activity: LoginActivity) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // The brace test only checks the shape, so a body like "{x}" passes it, then fails
            // inside fromJson and lands in the catch.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val parsed: AMRInput.Hasil = Gson().fromJson<AMRInput.Hasil>(pResult, AMRInput.Hasil::class.java)
                val hasil = AtomicReference<AMRInput.Hasil?>(parsed)

                if (parsed.rc == 0) {
                    val insertCount = AtomicReference<Int?>(0)
                    for (i in parsed.result.indices) {
                        val indikasi = AMRModelIndikasi(
                            parsed.result[i].kategori,
                            parsed.result[i].indikasi)
                        activity.DBHelper.AMRinsert(indikasi)
                        // The count rises only after AMRinsert returns, so three entries give 3;
                        // an insert that throws stops the loop before the success alert.
                        insertCount.set(insertCount.get()!! + 1)
                    }

                    with(activity) {
                        alert(IsikanIndikasiSuccessAlert(Ref.IntRef().apply { element = insertCount.get()!! })).show()
                    }

                } else {
                    activity.alert(IsikanIndikasiErrorAlert(Ref.ObjectRef<Any?>().apply { element = hasil.get() })).show()
                }
            } else {
                activity.alert(IsikanIndikasiParseErrorAlert(pResult)).show()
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
