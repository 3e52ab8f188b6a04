/*
 * Builds a non-cancelable Parse Error dialog that shows the raw reply text unchanged; OK does
 * nothing beyond closing it.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class KirimSOActivityCheckOutCallWsOnResultClosure1x3(private val pResult: String): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(v: AlertBuilder<DialogInterface>) {
        v.title = "Parse Error"
        v.message = pResult
        v.isCancelable = false
        v.positiveButton("OK") {}
    }
}
