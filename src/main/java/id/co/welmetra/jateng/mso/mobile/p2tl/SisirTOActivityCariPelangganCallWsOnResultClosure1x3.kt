/*
 * Configures an Anko alert builder as a non-cancelable Parse Error dialog that shows the pResult
 * text unchanged, closed only by OK.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SisirTOActivityCariPelangganCallWsOnResultClosure1x3(private val pResult: String) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Parse Error"
        builder.message = pResult
        builder.isCancelable = false
        builder.positiveButton("OK") {}
    }
}
