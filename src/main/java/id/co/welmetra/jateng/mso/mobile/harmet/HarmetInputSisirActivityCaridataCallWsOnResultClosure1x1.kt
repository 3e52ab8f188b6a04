/*
 * Configures an Anko alert builder as a non-cancelable error dialog that shows the msg text of the
 * HasilCari it was given.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetInputSisirActivityCaridataCallWsOnResultClosure1x1(hasil: HarmetInputSisirActivity.HasilCari) : Function1<AlertBuilder<DialogInterface>, Unit> {
    private val hasil: HarmetInputSisirActivity.HasilCari

    init {
        this.hasil = hasil
    }

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        with(builder)
        {
            title = "Error"
            message = hasil.msg
            // Only the OK button closes the dialog, and it does nothing else.
            isCancelable = false
            positiveButton("OK") {}
        }
    }
}
