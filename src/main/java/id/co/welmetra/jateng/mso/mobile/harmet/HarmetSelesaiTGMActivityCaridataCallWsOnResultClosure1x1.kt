/*
 * Fills an Anko alert builder with a non-cancelable "Error" dialog showing the msg of the given
 * search result; its OK button only closes it.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetSelesaiTGMActivityCaridataCallWsOnResultClosure1x1(private val hasil: harmetSelesaiTGMActivity.HasilCari) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Error"
        builder.message = hasil.msg
        builder.isCancelable = false
        builder.positiveButton("OK") {
        }
    }
}
