/*
 * Builds a non-cancelable Parse Error dialog that shows the given pResult string unchanged as its
 * message, with an empty OK handler that simply dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class LoginActivityProsesLoginCallWsOnResultClosure1x4(private val pResult: String) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.setTitle("Parse Error")
        builder.setMessage(pResult)
        builder.setCancelable(false)
        builder.positiveButton("OK") {

        }
    }
}
