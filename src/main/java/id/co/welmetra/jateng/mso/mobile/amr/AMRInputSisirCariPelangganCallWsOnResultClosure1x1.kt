/*
 * Fills an Anko alert builder with a non-cancelable "Error" dialog that shows the search result's
 * msg text; its OK button only closes the dialog.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class AMRInputSisirCariPelangganCallWsOnResultClosure1x1 (private val hasil: AMRInputSisir.HasilCariPelangan) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.apply {
            title = "Error"
            message = hasil.msg
            isCancelable = false
            positiveButton("OK") { }
        }
    }

}
