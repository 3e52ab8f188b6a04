/*
 * Fills an uncancellable dialog with an exception's message. A null message appears as "null", and
 * the empty OK handler leaves the screen open.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class AMRInputKirimDataCallWsOnResultClosure1x4(private val e: Exception) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<DialogInterface>) {
        it.title = "Exception"
        it.message = e.message.toString()
        it.isCancelable = false
        it.positiveButton("OK") {

        }
    }
}
