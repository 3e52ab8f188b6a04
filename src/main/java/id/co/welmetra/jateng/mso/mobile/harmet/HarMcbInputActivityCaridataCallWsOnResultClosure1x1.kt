/*
 * Builds an Anko alert titled Error that shows the message from a search result; back and outside
 * taps cannot dismiss it, only OK.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class HarMcbInputActivityCaridataCallWsOnResultClosure1x1(private val hasil: HarMcbInputActivity.HasilCari) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.apply {
            title ="Error"
            message = hasil.msg
            isCancelable=false
            positiveButton("OK"){
            }
        }
    }
}
