/*
 * Fills an Anko alert builder with a non-cancelable Parse Error dialog that shows the string given
 * at construction.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetTsKwhActivityCariPelangganCallWsOnResultClosure1x2(private val result: String) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Parse Error"
        // The result string is shown as it came in, with nothing trimmed or shortened.
        builder.message = result
        builder.isCancelable = false
        builder.positiveButton("OK", CariPelangganParseErrorOkListener)
    }

}
