/*
 * Builds a non-cancelable Alert dialog that splices mUsername into its message, so "abc" gives
 * "User abc belum mendapat Role"; its OK handler is empty.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class LoginActivityProsesLoginCallWsOnResultClosure1x1(private val mUsername: String) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.setTitle("Alert")
        builder.setMessage("User " + mUsername + " belum mendapat Role")
        builder.setCancelable(false)
        builder.positiveButton("OK") {

        }
    }
}
