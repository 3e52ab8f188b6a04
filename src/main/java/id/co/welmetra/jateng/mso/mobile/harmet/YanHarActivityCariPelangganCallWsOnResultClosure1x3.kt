/*
 * Fills an Anko alert builder with a non-cancelable parse-error dialog that shows the raw reply
 * string. It closes only through a no-op OK button.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class YanHarActivityCariPelangganCallWsOnResultClosure1x3(private val pResult: String) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.title = "Parse Error"
        p1.message = pResult
        p1.isCancelable = false
        p1.positiveButton("OK") {

        }
    }

}
