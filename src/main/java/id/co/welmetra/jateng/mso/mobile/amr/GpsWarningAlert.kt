/*
 * Provides a block for Anko's alert that warns GPS must be enabled first. The dialog cannot be
 * cancelled, and its OK button finishes the given AMRInputSisir activity.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class GpsWarningAlert(private val sisir: AMRInputSisir): ((AlertBuilder<out DialogInterface>) -> Unit){

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with (builder){
            title = "Warning"
            message = "GPS harus diaktifkan sebelum menggunakan menu ini"
            isCancelable = false
            positiveButton("OK"){
                sisir.finish()
            }
        }
    }
}
