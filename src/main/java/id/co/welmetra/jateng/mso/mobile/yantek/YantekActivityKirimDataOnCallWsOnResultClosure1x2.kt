/*
 * Configures an alert builder as a non-cancelable error dialog whose message is the msg of the
 * given HasilKirimData; OK only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class YantekActivityKirimDataOnCallWsOnResultClosure1x2(private val hasil: YantekActivity.HasilKirimData) : ((AlertBuilder<DialogInterface>) -> Unit) {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.apply {
            title = "Error"
            message = hasil.msg
            isCancelable = false
            positiveButton("OK") { }
        }
    }
}
