/*
 * Sets up an Anko alert for a failed customer search. It shows the result's msg and cannot be
 * cancelled, so the user must press OK, which only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface

class AMRInputByDateCariPelangganCallWsOnResultClosure1x1(private val hasil: AMRInputByDate.HasilCariPelangan) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<DialogInterface>) {
        p1.title = "Error"
        p1.message = hasil.msg
        p1.isCancelable = false
        p1.positiveButton("OK") { }
    }
}
