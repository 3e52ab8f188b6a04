/*
 * Sets up a non-cancelable Anko alert titled Parse Error that shows the raw service reply;
 * pressing OK only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface

class AMRInputByDateCariPelangganCallWsOnResultClosure1x2(private val pResult: String) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<DialogInterface>) {
        p1.title = "Parse Error"
        p1.message = pResult
        p1.isCancelable = false
        p1.positiveButton("OK") { }
    }
}
