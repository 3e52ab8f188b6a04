/*
 * Turns the web-service reply to an SO upload into an alert on the given KirimSOActivity. onResult
 * parses a brace-wrapped reply with Gson into HasilKirimSO and lets its rc pick a success or
 * failure dialog, shows any other text raw, and sends a null reply or a parse error to the catch,
 * which shows the exception message. Each dialog is a local function returning an Anko
 * AlertBuilder lambda that is passed to activity.alert.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.content.DialogInterface
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.p2tl.KirimSOActivity.HasilKirimSO
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert

class KirimSOCallWsResponse(val activity: KirimSOActivity) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {

        try {
            // A null reply is routed into the catch block so it gets the same failure dialog as a
            // parse error.
            if (pResult == null) throw NullPointerException()

            fun rawDialog(): AlertBuilder<DialogInterface>.() -> Unit = {
                title = "Gagal Upload Data SO"
                message = pResult
                positiveButton("Ok") { }
            }

            fun rcDialog(o: HasilKirimSO): AlertBuilder<DialogInterface>.() -> Unit = {
                title = "Gagal Upload Data SO"
                message = "${o.rc} : ${o.result}"
                positiveButton("Ok") { }
            }

            // Success: offer to restart the activity for the next upload
            fun okDialog(): AlertBuilder<DialogInterface>.() -> Unit = {
                title = "Berhasil Upload Data SO"
                message = "Upload SO selanjutnya?"
                positiveButton("Ya") {
                    // The intent is read before finish so the relaunched activity starts from the
                    // same intent it was opened with.
                    val i = activity.intent
                    activity.finish()
                    activity.startActivity(i)
                }
                negativeButton("Tidak") { }
            }

            fun errorDialog(e: Exception): AlertBuilder<DialogInterface>.() -> Unit = {
                title = "Gagal Upload Data SO"
                message = "${e.message}"
                positiveButton("Ok") { }
            }


            // This is only a shape check: {"rc":1,...} goes to Gson, plain text is shown as it is,
            // and broken JSON between braces throws into the catch.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val o: HasilKirimSO = Gson().fromJson(pResult, HasilKirimSO::class.java)
                // Any nonzero code is shown with the server's text, e.g. rc 3 gives "3 : "
                // followed by result.
                if (o.rc == 0) {
                    o.result
                    activity.alert(okDialog()).show()
                } else {
                    activity.alert(rcDialog(o)).show()
                }
            } else {
                activity.alert(rawDialog()).show()
            }

        } catch (e: Exception) {
            activity.alert {
                title = "Gagal Upload Data SO"
                message = "${e.message}"
                positiveButton("Ok") { }
            }.show()
        }
    }


}
