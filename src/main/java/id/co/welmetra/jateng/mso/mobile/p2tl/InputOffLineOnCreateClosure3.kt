/*
 * A stateless singleton that configures a non-cancelable error alert for a location security
 * exception.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object InputOffLineOnCreateClosure3 : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(p1: AlertBuilder<out DialogInterface>): Unit = p1.run {
        title = "Error"
        message = "Security Exception, no location available"
        isCancelable = false
        // The handler is empty, so OK only dismisses the dialog and the activity stays open.
        positiveButton("OK") {
        }
    }

}
