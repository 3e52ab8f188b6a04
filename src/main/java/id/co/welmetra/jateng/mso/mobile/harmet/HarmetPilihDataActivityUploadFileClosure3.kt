/*
 * Fills an Anko alert builder with a non-cancelable dialog that shows the given exception's
 * message and whose OK button only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetPilihDataActivityUploadFileClosure3(private val e: Exception): (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            title = "Exception"
            message = "${e.message}"
            isCancelable = false
            positiveButton("OK") {
            }
        }
    }
}
