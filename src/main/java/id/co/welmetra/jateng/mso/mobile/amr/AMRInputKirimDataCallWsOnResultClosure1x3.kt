/*
 * Fills an uncancellable Parse Error dialog with the raw reply text exactly as received. Its OK
 * handler is empty, so the screen is left open.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class AMRInputKirimDataCallWsOnResultClosure1x3(private val pResult: String) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<DialogInterface>) {
        it.title = "Parse Error"
        it.message = pResult
        it.isCancelable = false
        it.positiveButton("OK") {

        }
    }
}
