/*
 * Fills an alert builder to report a caught exception, using the exception's message as the text.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class NonPelangganActivityCreateNOSOCallWsOnResultClosure1x3(private val e:Exception):(AlertBuilder<out DialogInterface>) -> Unit{
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.title = "Exception"
        // A null message turns into the text "null", so the dialog is never blank.
        p1.message = e.message.toString()
        p1.isCancelable = false
        p1.positiveButton("OK") {}
    }

}
