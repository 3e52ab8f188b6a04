/*
 * Handles the reply to the cancel-SO call on MembuatSOActivity. It checks the reply text for
 * braces and parses it with Gson into HasilKirimSO. An rc of 0 clears the SO field, disables the
 * buttons that act on an SO and confirms the cancellation; any other rc shows the server's msg.
 * Every outcome, including parse failures and exceptions, ends in a non-cancelable dialog whose OK
 * button only closes it.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

class MembuatSOActivityHapusSOCallWsClosure(
        private val activity: MembuatSOActivity,
        private val nomorSo: AtomicReference<String?>) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply becomes an exception so the catch block reports it in the Exception
            // dialog.
            if (pResult == null) {
                throw NullPointerException()
            }
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                val result: MembuatSOActivity.HasilKirimSO = Gson().fromJson(pResult, MembuatSOActivity.HasilKirimSO::class.java)

                // On success the txtSO text is emptied and btnCariIdpel, btnKeranjang and
                // btnCheckuot are disabled before the dialog, so none of them can act on the
                // cancelled SO.
                if (result.rc == 0) {
                    (activity.findViewById<TextView>(R.id.txtSO)).text =""
                    (activity.findViewById<Button>(R.id.btnCariIdpel)).isEnabled=false
                    (activity.findViewById<Button>(R.id.btnKeranjang)).isEnabled=false
                    (activity.findViewById<Button>(R.id.btnCheckuot)).isEnabled=false


                    activity.alert {
                        title = "Information"
                        message = "Nomor SO : ${nomorSo.get()} Berhasil dibatalkan"
                        isCancelable = false
                        positiveButton("OK") {

                        }
                    }.show()
                } else {
                    activity.alert {
                        title = "Error"
                        message = result.msg
                        isCancelable = false
                        positiveButton("OK") {

                        }
                    }.show()
                }
            } else {
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {

                    }
                }.show()
            }
        } catch (e: Exception) {
            activity.alert {
                title = "Exception"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {

                }
            }.show()
        }
    }
}
