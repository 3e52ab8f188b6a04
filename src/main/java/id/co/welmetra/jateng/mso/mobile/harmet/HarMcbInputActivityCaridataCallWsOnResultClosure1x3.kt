/*
 * Builds a non-cancelable Anko alert titled Exception that shows a caught exception's message.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class HarMcbInputActivityCaridataCallWsOnResultClosure1x3(private val e: Exception) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.apply {
            title ="Exception"
            // If the exception has no message, toString() on the null gives the text "null" rather
            // than failing.
            message = e.message.toString()
            isCancelable=false
            positiveButton("OK"){
            }
        }
    }
}
