/*
 * Configures an Anko alert builder as a non-cancelable dialog titled Exception whose body is the
 * exception's message converted to text.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SisirTOActivityCariPelangganCallWsOnResultClosure1x4(private val e: Exception) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Exception"
        builder.message = e.message.toString()
        builder.isCancelable = false
        builder.positiveButton("OK") { }
    }
}
