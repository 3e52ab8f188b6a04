/*
 * Builds a non-cancelable Exception dialog from the exception's message, which reads as null when
 * the exception has none; OK does nothing beyond closing it.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class KirimSOActivityCheckOutCallWsOnResultClosure1x4(private val e: Exception): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(v: AlertBuilder<DialogInterface>) {
        v.title = "Exception"
        v.message = e.message.toString()
        v.isCancelable = false
        v.positiveButton("OK") { }
    }
}
