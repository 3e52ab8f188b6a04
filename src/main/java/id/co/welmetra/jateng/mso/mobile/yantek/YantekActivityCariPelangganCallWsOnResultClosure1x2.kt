/*
 * Fills an Anko alert builder with an Error dialog that shows the msg of the given HasilCari
 * search result.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class YantekActivityCariPelangganCallWsOnResultClosure1x2(private val hasil: YantekActivity.HasilCari): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Error"
            message = hasil.msg
            // Back presses and outside touches do not close it, so only OK does.
            isCancelable = false
            positiveButton("OK") {  }
        }
    }
}
