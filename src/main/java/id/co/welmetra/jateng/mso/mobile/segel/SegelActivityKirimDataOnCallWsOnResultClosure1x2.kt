/*
 * Configures an Anko alert as a non-cancelable Error dialog showing the msg field of the given
 * HasilKirimData.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SegelActivityKirimDataOnCallWsOnResultClosure1x2(private val hasil: SegelActivity.HasilKirimData) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Error"
        builder.message = hasil.msg
        builder.isCancelable = false
        // The OK click goes to the SegelActivityKirimDataOnCallWsOnResultClosure1x2x1 object
        // rather than to an inline lambda.
        builder.positiveButton("OK", SegelActivityKirimDataOnCallWsOnResultClosure1x2x1)
    }

}
