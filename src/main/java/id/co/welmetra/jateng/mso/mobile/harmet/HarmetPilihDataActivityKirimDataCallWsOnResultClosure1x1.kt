/*
 * Builds a non-cancelable Error alert whose message is the msg field of a send result, with an OK
 * button that only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class HarmetPilihDataActivityKirimDataCallWsOnResultClosure1x1(private val hasil: harmetPilihDataActivity.HasilKirimData): (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(ia: AlertBuilder<out DialogInterface>) {
        ia.title = "Error"
        ia.message = hasil.msg
        ia.isCancelable = false
        ia.positiveButton("OK") {}
    }
}
