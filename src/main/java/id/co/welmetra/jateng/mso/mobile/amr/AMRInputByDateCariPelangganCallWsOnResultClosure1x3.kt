/*
 * Sets up a non-cancelable Anko alert showing an exception's message; calling toString on a null
 * message gives the text null.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface

class AMRInputByDateCariPelangganCallWsOnResultClosure1x3(private val e: Exception) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<DialogInterface>) {
        p1.title = "Exception"
        p1.message = e.message.toString()
        p1.isCancelable = false
        p1.positiveButton("OK") { }
    }
}
