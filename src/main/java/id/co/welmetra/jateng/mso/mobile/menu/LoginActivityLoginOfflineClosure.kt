/*
 * Fills an Anko alert builder with a fixed, non-cancelable Info dialog whose OK handler is empty,
 * so pressing it only dismisses the dialog.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object LoginActivityLoginOfflineClosure: (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.setTitle("Info")
        builder.setMessage("Username/Password tidak sesuai")
        builder.setCancelable(false)
        builder.positiveButton("OK") {

        }
    }
}
