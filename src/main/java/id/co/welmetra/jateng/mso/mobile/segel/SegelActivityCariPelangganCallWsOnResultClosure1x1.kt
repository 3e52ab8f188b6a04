/*
 * Fills an Anko alert builder with a non-cancelable error dialog that shows the message carried by
 * a search result.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SegelActivityCariPelangganCallWsOnResultClosure1x1(private val hasil : SegelActivity.HasilCari): (AlertBuilder<out DialogInterface>) -> Unit{
    override fun invoke(alert : AlertBuilder<out DialogInterface>){
        alert.run {
            title = "Error"
            message = hasil.msg
            // Because cancel is disabled, only the empty OK handler dismisses it.
            isCancelable = false
            positiveButton("OK") {}
        }
    }
}
