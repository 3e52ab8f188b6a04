/*
 * Fills an Anko alert builder with a non-cancelable "Parse Error" dialog that shows the given
 * result string unchanged, with an empty OK handler.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetSelesaiTGMActivityCaridataCallWsOnResultClosure1x2(private val pResult: String) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Parse Error"
        builder.message = pResult
        builder.isCancelable = false
        builder.positiveButton("OK") {
        }
    }

}
