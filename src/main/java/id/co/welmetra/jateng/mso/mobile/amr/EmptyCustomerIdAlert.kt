/*
 * Provides a reusable block for Anko's alert that shows a non-cancelable error saying the customer
 * id must not be empty, closed with OK.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object EmptyCustomerIdAlert: ((AlertBuilder<out DialogInterface>) -> Unit){

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder){
            message = "Id Pelanggan tidak boleh kosong!"
            title = "Error"
            isCancelable = false
            positiveButton("OK") {}
        }
    }

}
