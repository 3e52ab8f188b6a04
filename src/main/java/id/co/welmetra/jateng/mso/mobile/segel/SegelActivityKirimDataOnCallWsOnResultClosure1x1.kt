/*
 * Fills an Anko alert builder with a non-cancelable info dialog confirming that the given customer
 * ID or meter number was saved.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SegelActivityKirimDataOnCallWsOnResultClosure1x1(private val result:String): (AlertBuilder<out DialogInterface>)-> Unit{
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.run {
            title="Informasi"
            message="IDPEL/No.Meter : " + result + " berhasil disimpan."
            isCancelable=false
            positiveButton("OK"){

            }
        }
    }
}
