/*
 * Fills an Anko alert builder with a non-cancelable dialog that shows a raw response string under
 * a parse-error title.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SegelActivityCariPelangganCallWsOnResultClosure1x2(private val result : String): (AlertBuilder<out DialogInterface>)-> Unit{
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.run{
            title = "Parse Error"
            message = result
            // Because cancel is disabled, only the empty OK handler dismisses it.
            isCancelable = false
            positiveButton("OK"){

            }
        }
    }
}
