/*
 * An Anko alert-builder function for a failed save. It shows the server's message under the title
 * "Error", and its OK button only dismisses the dialog.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import id.co.welmetra.jateng.mso.mobile.p2tl.Input
import org.jetbrains.anko.AlertBuilder

class SimpanGagalDialog(private val hasil: Input.HasilKirimData): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(dialog: AlertBuilder<out DialogInterface>) {
        with(dialog) {
            this.title = "Error"
            this.message = hasil.msg
            this.isCancelable = false
            this.positiveButton("OK") { }
        }
    }
}
