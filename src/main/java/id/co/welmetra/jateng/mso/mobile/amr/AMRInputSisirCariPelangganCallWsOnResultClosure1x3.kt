/*
 * Fills an Anko alert builder with a non-cancelable dialog that reports a caught exception; OK
 * only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class AMRInputSisirCariPelangganCallWsOnResultClosure1x3 (private val e : Exception) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.apply {
            title = "Exception"
            // The exception message may be null, and toString() then shows the literal text
            // "null".
            message = e.message.toString()
            isCancelable = false
            positiveButton("OK") { }
        }
    }

}
