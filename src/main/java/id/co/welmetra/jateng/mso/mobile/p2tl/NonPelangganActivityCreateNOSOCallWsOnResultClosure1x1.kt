/*
 * Fills an Anko alert builder to report an error reply, using the message from the search result
 * as the text.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class NonPelangganActivityCreateNOSOCallWsOnResultClosure1x1(private val hasil:NonPelangganActivity.HasilCariNonPelangan) :(AlertBuilder<out DialogInterface>) -> Unit{
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.title = "Error"
        p1.message = hasil.msg
        // Cannot be cancelled, so the user must tap OK.
        p1.isCancelable =false
        p1.positiveButton("OK"){}
    }

}
