/*
 * Builds a non-cancelable Error dialog whose message is the msg field of the given
 * LoginActivity.HasilLogin, shown unchanged; its empty OK handler only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class LoginActivityProsesLoginCallWsOnResultClosure1x3(private val hasil: LoginActivity.HasilLogin) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.setTitle("Error")
        builder.setMessage(hasil.msg)
        builder.setCancelable(false)
        builder.positiveButton("OK") {

        }
    }
}
