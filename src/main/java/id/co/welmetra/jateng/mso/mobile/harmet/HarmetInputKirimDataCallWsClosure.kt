/*
 * Handles the web-service reply to the data sent from harmetInput. A reply wrapped in braces is
 * parsed with Gson into harmetInput.HasilKirimData. When rc is 0, uploadFile is called twice, with
 * fotoke set to "1" and then "2", and a success dialog is shown whose OK button finishes the
 * activity. Any other rc shows msg, a reply not in braces is shown raw, and an exception shows its
 * message; in these cases the activity stays open.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.widget.ImageView

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse

import org.jetbrains.anko.alert

class HarmetInputKirimDataCallWsClosure(private val  activity: harmetInput) : CallWSResponse
{
    override fun onResult(pContext: Context?, pResult: String?)
    {
        try
        {
            // A null reply throws here and is reported by the Exception dialog in the catch. Only
            // the first and last characters are checked, so a reply such as "[...]" or an HTML
            // error page goes to the Parse Error branch.
            if (pResult!!.startsWith("{") && pResult.endsWith("}"))
            {
                val     hasilData   : harmetInput.HasilKirimData    = Gson().fromJson(pResult,
                                                                                                harmetInput.HasilKirimData::class.java
                                                                                            )
                
                if (hasilData.rc == 0)
                {
                    val toko: String = hasilData.result
                    // Each uploadFile call runs with fotoke set to the value assigned just before
                    // it, so each assignment must stay paired with its call.
                    activity.fotoke = "1"
                    activity.uploadFile()
                    activity.fotoke = "2"
                    activity.uploadFile()
                    // The dialog cannot be cancelled, so the activity closes only when OK is
                    // pressed.
                    activity.alert {
                        title = "Informasi"
                        message = "Data Ganti Meter IDPEL : " + toko + " berhasil disimpan."
                        isCancelable = false
                        positiveButton("OK") {
                            activity.finish()
                        }
                    } .show()
                    // The image is cleared as soon as the dialog is shown, without waiting for OK.
                    activity.findViewById<ImageView>(R.id.imageView).setImageDrawable(null)
                }
                else
                {
                    // OK only dismisses the dialog here, so the user stays on the form and can
                    // resend.
                    activity.alert {
                        title = "Error"
                        message  = hasilData.msg
                        isCancelable = false
                        positiveButton("OK") {
                            
                        }
                    } .show()
                }
            }
            else
            {
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {
                        
                    }
                } .show()
            }
        }
        catch (ex: Exception)
        {
            activity.alert {
                title = "Exception"
                message = ex.message.toString()
                isCancelable = false
                positiveButton("OK") {
                    
                }
            } .show()
        }
    }
}
