/*
 * Configures an alert builder as a non-cancelable error saying the customer ID must not be empty,
 * closed through its OK button.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object OffLineSisirIdKosongDialog : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {

        with(builder){
            setMessage("Id Pelanggan tidak boleh kosong!")
            setTitle("Error")
            setCancelable(false)
            positiveButton("OK", OffLineSisirIdKosongOkListener)
        }
    }


}
