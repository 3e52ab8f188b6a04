/*
 * Configures an Anko alert builder as a non-cancelable Error dialog whose body is the msg field of
 * the search result it is given.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SisirTOActivityCariPelangganCallWsOnResultClosure1x2(private val hasil: SisirTOActivity.HasilCariPelangan) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Error"
        builder.message = hasil.msg
        builder.isCancelable = false
        builder.positiveButton("OK") {}
    }
}
