/*
 * Builds a non-cancelable Error dialog showing the msg of a HasilKirimSO reply; OK does nothing
 * beyond closing it, leaving the activity open.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class KirimSOActivityCheckOutCallWsOnResultClosure1x2(private val hasil: KirimSOActivity.HasilKirimSO): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(v: AlertBuilder<DialogInterface>) {
        v.title = "Error"
        v.message = hasil.msg
        v.isCancelable=false
        v.positiveButton("OK") { }
    }
}
