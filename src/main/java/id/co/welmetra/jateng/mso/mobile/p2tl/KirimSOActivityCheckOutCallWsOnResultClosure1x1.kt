/*
 * Builds the non-cancelable success dialog, putting the current text of the Petugas view from the
 * callback's activity into its message; OK finishes that activity.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

import org.jetbrains.anko.AlertBuilder

class KirimSOActivityCheckOutCallWsOnResultClosure1x1(private val callWs: KirimSOCallWsResponse): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(v: AlertBuilder<DialogInterface>) {
        v.title = "Informasi"
        // The view is read when the dialog is built.
        val view = callWs.activity.findViewById<TextView>(R.id.Petugas)
        v.message = "Data SO ke : ${view.text} berhasil dikirim."
        v.isCancelable = false
        v.positiveButton("OK") { callWs.activity.finish() }
    }
}
