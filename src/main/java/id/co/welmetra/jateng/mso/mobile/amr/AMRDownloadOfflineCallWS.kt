/*
 * Handles the web-service reply for the offline download screen. A JSON reply with rc 0 is turned
 * row by row into local offline records, the saved count is shown, and the delete-all and show-all
 * buttons are enabled. Any other reply, or any exception, is reported in a dialog, and the
 * exception dialog closes the activity.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.widget.Button
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.AMRModelOffLen
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class AMRDownloadOfflineCallWS (val activity: AMRDownloadOfflineActivity) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null result throws here and lands in the catch, which closes the activity; only
            // text wrapped in braces is parsed, and anything else is shown raw as a parse error.
            if (pResult!!.startsWith("{")&&pResult!!.endsWith("}")) {

                val gson = Gson()
                val hasil: AMRDownloadOfflineActivity.Hasil = gson.fromJson(pResult, AMRDownloadOfflineActivity.Hasil::class.java)
                // rc 0 means success; any other code is shown and nothing is stored.
                if (hasil.rc == 0) {
                    var jml_record = 0
                    for (i in 0 until hasil.result.size){
                        // Only the nine downloaded fields are filled, in this constructor order;
                        // the 17 trailing fields are stored as empty strings.
                        val sdtr = AMRModelOffLen(
                                hasil.result[i].nohar,
                                hasil.result[i].idpel,
                                hasil.result[i].nama,
                                hasil.result[i].alamat,
                                hasil.result[i].tarifdaya,
                                hasil.result[i].gardutiang,
                                hasil.result[i].fakm,
                                hasil.result[i].nometer,
                                hasil.result[i].thbuat,

                                "","", "", "", "", "",
                                "","", "", "", "",
                                "", "",
                                "","","",""
                        )

                        activity.DBHelper.AMRinsertOff(sdtr)
                        // Counts one per insert, so an empty result list reports "0 data
                        // tersimpan".
                        jml_record++
                    }

                    activity.alert {
                        title = "Informasi"
                        message = "$jml_record data tersimpan"
                        isCancelable = false
                        positiveButton("OK") {}
                    }.show()

                    // The dialog above does not block, so this runs at once. It checks the whole
                    // offline table, not just this download, so the buttons are also enabled when
                    // earlier rows exist; nothing here disables them.
                    if(activity.DBHelper.AMRgetRecnOfflen() > 0){
                        val btn_clean_off1 = activity.findViewById<Button>(R.id.button_DelAll)
                        btn_clean_off1.isEnabled = true
                        val btn_show_off1 = activity.findViewById<Button>(R.id.button_show_all)
                        btn_show_off1.isEnabled = true
                    }

                }else{
                    activity.alert {
                        title = "Error"
                        message = "RC: ${hasil.rc}"
                        positiveButton("OK") {}
                    }.show()
                }

            }else{
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {}
                }.show()
            }

        } catch (e: Exception) {
            // Unlike the other dialogs, OK here finishes the activity.
            activity.alert {
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK"
                ) { activity.finish()}
            }.show()
        }
    }
}
