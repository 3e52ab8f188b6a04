/*
 * Fills an Anko alert builder with a non-cancelable error dialog that shows the search result's
 * msg field. Its OK button only closes it.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class YanHarActivityCariPelangganCallWsOnResultClosure1x2(private val hasil: YanHarActivity.HasilCari) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.title = "Error"
        p1.message = hasil.msg
        p1.isCancelable = false
        p1.positiveButton("OK") {

        }
    }

}
