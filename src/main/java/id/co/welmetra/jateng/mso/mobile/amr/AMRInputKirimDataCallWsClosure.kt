/*
 * Handles the web-service reply to a data submission. A reply wrapped in braces is parsed with
 * Gson, and an rc of zero counts as one more successful upload on the AMRInput screen. Every
 * outcome ends in an alert built by a matching closure.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.widget.Button
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert

class AMRInputKirimDataCallWsClosure internal constructor(private val amrInput: AMRInput) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {

            // Text that is not wrapped in braces is shown raw. A null result throws at !! and ends
            // in the catch alert.
            if(pResult!!.startsWith("{") &&
                    pResult.endsWith("}")) {
                val hasilKirimData =
                        Gson().fromJson(pResult, AMRInput.HasilKirimData::class.java)
                if(hasilKirimData.rc == 0) {
                    val messages = hasilKirimData.result
                    amrInput.jUpload += 1
                    // The save button is enabled only when the count becomes exactly 2, for
                    // example on the step from 1 to 2. Later successes leave the button alone.
                    if(amrInput.jUpload == 2) {
                        amrInput.findViewById<Button>(R.id.btnSimpan).isEnabled = true
                    }
                    amrInput.alert(AMRInputKirimDataCallWsOnResultClosure1x1(amrInput, messages)).show()
                } else {
                    amrInput.alert(AMRInputKirimDataCallWsOnResultClosure1x2(hasilKirimData)).show()
                }
            } else {
                amrInput.alert(AMRInputKirimDataCallWsOnResultClosure1x3(pResult)).show()
            }
        } catch (e: Exception) {
            amrInput.alert(AMRInputKirimDataCallWsOnResultClosure1x4(e)).show()
        }

    }
}
