/*
 * Handles the web service reply to a send from SisirTOActivity and reports each outcome through an
 * Anko alert on that activity. A reply shaped like a JSON object is parsed into HasilKirimData,
 * where rc 0 means success and any other rc shows msg. A reply of any other shape is shown raw,
 * and any exception becomes an Exception dialog.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import java.io.File
import org.jetbrains.anko.alert

class SisirTOActivityKirimDataCallWsClosure(private val activity: SisirTOActivity) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // Only a reply wrapped in braces is parsed; for example, an HTML error page goes to
            // the Parse Error dialog with its raw text. A null pResult throws here and is handled
            // by the catch.
            if (pResult!!.startsWith("{")
                    && pResult.endsWith("}")) {
                val gson = Gson()
                val data: SisirTOActivity.HasilKirimData = gson.fromJson(pResult, SisirTOActivity.HasilKirimData::class.java)

                if (data.rc == 0) {
                    val result = data.result

                    // Clear the compressed media once the data has been saved
                    if (activity.mediaDirKompresan!!.isDirectory) {
                        // Each entry is deleted one at a time, and the directory itself stays in
                        // place; a null list() result throws at the !! and ends in the Exception
                        // dialog.
                        val ss = activity.mediaDirKompresan!!.list()
                        ss!!.forEach { s -> File(activity.mediaDirKompresan, s).delete() }
                    }

                    activity.alert {
                        title = "Informasi"
                        message = "Data Pemeriksaan P2TL IDPEL : " + result + " berhasil disimpan."
                        isCancelable = false
                        // The activity finishes only from OK, so the screen stays open until the
                        // user has seen the saved IDPEL.
                        positiveButton("OK") {
                            activity.finish()
                        }
                    }.show()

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
                positiveButton("OK") { }
            }.show()
        }
    }
}
