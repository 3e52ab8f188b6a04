/*
 * Configures a passed-in Anko alert builder as a non-cancelable error dialog saying the identity
 * number is not filled in, closed through its OK button.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object NonPelangganNoIdentitasDialog : (AlertBuilder<out DialogInterface>) -> Unit{
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder){
            title = "Error"
            message = "Nomor Identitas Belum di Isi"
            isCancelable = false
            positiveButton("OK", NonPelangganNoIdentitasOkListener)
        }
    }


}
