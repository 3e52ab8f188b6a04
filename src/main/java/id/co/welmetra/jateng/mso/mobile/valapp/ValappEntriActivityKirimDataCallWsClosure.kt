/*
 * Turns the web-service reply to a data submission into a non-cancelable dialog on the given
 * activity. A reply wrapped in braces is parsed with Gson into HasilKirimData, whose rc field
 * picks a success or an error dialog. Other text and any exception each get their own alert.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class ValappEntriActivityKirimDataCallWsClosure(private val activity: ValappEntriActivity)
    : CallWSResponse
{
    override fun onResult(pContext: Context?, pResult: String?) {
        try
        {
            if (pResult == null) {
                // A null reply goes to the catch below, so it ends in the Exception alert with the
                // text "null".
                throw NullPointerException()
            }

            // Only a reply that starts with { and ends with } is treated as JSON; any other reply
            // is shown raw.
            if (pResult.startsWith("{") && pResult.endsWith("}"))
            {
                val hasil = Gson().fromJson(pResult, ValappEntriActivity.HasilKirimData::class.java)
                // An rc of "0" means the data was saved, and result holds the IDPEL shown to the
                // user.
                if ("0".equals(hasil.rc))
                {
                    val idpel = hasil.result
                    activity.alert {
                        title = "Informasi"
                        message = "Data Validasi APP IDPEL : $idpel berhasil disimpan."
                        isCancelable = false
                        // Only the success path closes the activity; every other alert leaves the
                        // form open.
                        positiveButton("OK") { activity.finish() }
                    }.show()
                }
                else
                {
                    activity.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") {}
                    }.show()
                }
            }
            else
            {
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {}
                }.show()
            }
        }
        catch (e: Exception)
        {
            activity.alert {
                title = "Exception"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {}
            }.show()
        }
    }
}
