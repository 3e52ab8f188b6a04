/*
 * Stateless singleton that builds a non-cancelable info dialog saying the user is outside internet
 * coverage and cannot upload data yet; OK only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object YantekActivityOnOptionsItemSelectedClosure: ((AlertBuilder<DialogInterface>) -> Unit) {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.apply {
            message = "Anda berada diluar Jangkauan Internet, anda belum bisa Upload data "
            title = "Info"
            isCancelable = false
            positiveButton("OK") { }
        }
    }
}
