/*
 * Handles the web-service reply after offline seal data is sent for one customer ID and seal
 * number. A reply shaped like a JSON object is parsed with Gson. An rc of 0 flags the local record
 * and then offers a photo upload, and any other rc shows the reply's msg. Non-JSON replies and any
 * thrown exception each end in a non-cancelable alert.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert

class SegelActivityKirimDataOffCallWsClosure(private val activity : SegelActivity, private val uidpel : String, private val uNoSegel : String) : CallWSResponse{
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply is turned into an exception so that the catch block reports it.
            pResult ?: throw(NullPointerException())
            when {
                // Only a string that starts with { and ends with } is parsed; anything else is
                // shown raw as a parse error.
                pResult.startsWith("{") && pResult.endsWith("}") -> {
                    val data = Gson().fromJson(pResult, SegelActivity.HasilKirimData::class.java)
                    if(data.rc==0){
                        // The record is flagged before the dialog appears, so it stays marked even
                        // if OK is never tapped.
                        activity.DBHelper.SegelFlag(uidpel, uNoSegel, "1", "-")
                        activity.alert {
                            title = "Info"
                            message = "Idpel :" + uidpel + " Sudah diupload"
                            isCancelable = false
                            positiveButton("OK") {
                                val mediaDir = activity.mediaDirOffline.toString()
                                val file_name = uidpel + uNoSegel + ".jpg"
                                // The upload runs only after OK is tapped, and only if a file
                                // named from the customer ID, then the seal number, then .jpg
                                // exists in the offline media folder.
                                if (Utility.checkFileExists(mediaDir, file_name)) {
                                    activity.uploadFileOff(uidpel, uNoSegel)
                                }
                            }
                        }.show()
                    }else{
                        activity.alert {
                            title = "Error"
                            message=data.msg
                            isCancelable = false
                            positiveButton("OK"){
                            }
                        }.show()
                    }


                }
                else -> {
                    activity.alert {
                        title = "Parse Error"
                        message= pResult
                        isCancelable = false
                        positiveButton("OK"){
                        }
                    }.show()
                }
            }
        }catch (e: Exception){
            activity.alert {
                title = "Exception"
                message=e.message.toString()
                isCancelable = false
                positiveButton("OK"){
                }
            }.show()
        }
    }
}
