/*
 * Builds a non-cancelable Exception dialog from e.message. Because toString is applied, an
 * exception with no message shows the text "null". Its OK handler is empty.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class LoginActivityProsesLoginCallWsOnResultClosure1x5(private val e: Exception) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.setTitle("Exception")
        builder.setMessage(e.message.toString())
        builder.setCancelable(false)
        builder.positiveButton("OK") {

        }
    }
}
