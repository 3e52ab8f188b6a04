/*
 * Configures a passed-in Anko alert builder as a non-cancelable error dialog saying the name must
 * not be empty, closed through its OK button.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object NonPelangganNamaKosongDialog : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {

        with(builder){
            message = "Nama tidak boleh kosong!"
            title = "Error"
            isCancelable = false
            positiveButton("OK", NonPelangganNamaKosongOkListener)
        }
    }


}
