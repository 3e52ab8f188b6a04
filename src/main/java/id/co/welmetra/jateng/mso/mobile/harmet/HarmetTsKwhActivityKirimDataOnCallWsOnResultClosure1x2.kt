/*
 * Fills an Anko alert builder with a non-cancelable Error dialog showing the msg of the
 * HasilKirimData value it holds.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetTsKwhActivityKirimDataOnCallWsOnResultClosure1x2(private val hasil: harmetTsKwhActivity.HasilKirimData) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Error"
        builder.message = hasil.msg
        builder.isCancelable = false
        // OK goes to KirimDataOnErrorOkListener, whose invoke is empty, so clicking adds no
        // action.
        builder.positiveButton("OK", KirimDataOnErrorOkListener)
    }

}
