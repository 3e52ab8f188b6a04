/*
 * Handles the web service reply to sending inspection data and turns each outcome into a dialog on
 * the activity. A null reply, missing folder or failed parse throws, and the catch block reports
 * it as an Exception alert. A reply not wrapped in braces is shown raw as a Parse Error. A parsed
 * reply with rc 0 empties the compressed media folder and reports the result. Any other rc shows
 * the reply's msg.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import java.io.File
import org.jetbrains.anko.alert

class NonPelangganActivityKirimDataCallWsClosure(private val activity:NonPelangganActivity):CallWSResponse{
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // The exception is thrown only so the catch block reports it. It has no message, so
            // the dialog reads "null".
            if(pResult==null)throw NullPointerException()
            // Only the outer braces are checked, so "{x}" still reaches Gson, and a Gson failure
            // lands in the catch block.
            if(pResult.startsWith("{") && pResult.endsWith("}")){
                val data = Gson().fromJson(pResult,NonPelangganActivity.HasilKirimData::class.java)
                if(data.rc==0){
                    val result = data.result

                    val mediaDirKompresan = activity.mediaDirKompresan!!
                    if(mediaDirKompresan.isDirectory){
                        // list() can return null. The !! then throws, and this is shown as an
                        // Exception alert.
                        val ss = activity.mediaDirKompresan!!.list()!!
                        for(s in ss){
                            val f = File(activity.mediaDirKompresan,s)
                            f.delete()
                        }
                    }

                    activity.alert {
                        title = "Informasi"
                        message =  "Pemeriksaan : "+result+" berhasil disimpan."
                        isCancelable = false
                        // The activity closes only after the user confirms the saved result.
                        positiveButton("OK"){
                            activity.finish()
                        }
                    }.show()
                }else{
                    activity.alert {
                        title ="Error"
                        message = data.msg
                        isCancelable= false
                        positiveButton("OK"){
                        }
                    }.show()
                }

            }else{

                activity.alert {
                    title ="Parse Error"
                    message = pResult
                    isCancelable= false
                    positiveButton("OK"){
                    }
                }.show()

            }
        }catch(e:Exception){
            activity.alert {
                title ="Exception"
                message = e.message.toString()
                isCancelable= false
                positiveButton("OK"){
                }
            }.show()
        }

    }
}
