/*
 * Handles a web-service reply for a meter download. It parses the JSON body with Gson into Hasil.
 * On rc 0, each result row becomes a HarmetOffModel, is inserted through the activity's DBHelper,
 * and an alert reports how many inserts succeeded. A nonzero rc shows the server's msg, and a body
 * not wrapped in braces is shown raw as a parse error. Any exception, including a null reply,
 * shows its message and closes the activity when OK is tapped.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.HarmetOffModel
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.harmet.harmetPilihDataActivity.Hasil
import org.jetbrains.anko.alert

class HarmetPilihDataActivityHarmetDownloadCallWSClosure internal constructor(val activity : harmetPilihDataActivity) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {

        try {
            // A null reply is sent into the catch block below, so it ends with the exception alert
            // and the activity finishing.
            if (pResult == null) throw NullPointerException()

            // This checks only the shape of the text: a reply that starts with { and ends with }
            // is treated as JSON, and anything else goes to the Parse Error alert.
            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                // Parse Json disini
                val gson = Gson()
                val hasil: Hasil = gson.fromJson(pResult, Hasil::class.java)

                // Any rc other than 0 falls through to the Error alert that shows hasil.msg.
                if (hasil.rc.toInt().equals(0)) {

                    var jrec = 0
                    // Fields the server does not send are filled with fixed placeholders, "-" or
                    // "0", and each row is tagged with the activity's userid.
                    for (i: Int in hasil.result.indices) {

                        // convert harmet daftar
                        val value = HarmetOffModel(
                            hasil.result[i].nohar,
                            hasil.result[i].idpel,
                            hasil.result[i].nometer,
                            "-",
                            "0",
                            "0",
                            "0",
                            "0",
                            "0",
                            "-",
                            "-",
                            hasil.result[i].lat,
                            hasil.result[i].lng,
                            "0",
                            "0",
                            "0",
                            "0",
                            "0",
                            hasil.result[i].nama,
                            hasil.result[i].alamat,
                            hasil.result[i].telpon,
                            hasil.result[i].tarifdaya,
                            hasil.result[i].gardutiang,
                            hasil.result[i].fakm,
                            hasil.result[i].nometerbr,
                            hasil.result[i].merktype,
                            hasil.result[i].thbuat,
                            activity.userid
                        )

                        val result = activity.DBHelper.HarmetinsertOff(value)

                        // The insert result is compared as text against "-1", so only rows the
                        // helper reports as failed are left out of jrec; for example, 5 rows with
                        // one failure give 4.
                        if(!result.toString().equals("-1")) jrec++
                    }

                    activity.alert {
                        title = "Informasi"
                        message = "Data Berhasil disimpan " + jrec.toString() + " Record"
                        isCancelable = false
                        positiveButton("OK") {}
                    }.show()
                    // Returning here skips the Error alert below.
                    return
                }
                activity.alert {
                    title = "Error"
                    message = hasil.msg
                    isCancelable = false
                    positiveButton("OK") {}
                }.show()

            } else activity.alert {
                title = "Parse Error"
                message = pResult
                isCancelable = false
                positiveButton("OK") {}
            }.show()

        } catch (e: Exception) {
            // Unlike the other alerts, tapping OK here also finishes the activity.
            activity.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {
                    activity.finish()
                }
            }.show()
        }
    }

}
