/*
 * Fills an Anko alert builder with a non-cancelable Parse Error dialog that shows the given string
 * unchanged and is closed through its OK button.
 */
package id.co.welmetra.jateng.mso.mobile.other

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ParseErrorAlert(private val pResult:String): Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        return builder.run {
            title="Parse Error"
            message=pResult
            isCancelable=false
            positiveButton("OK"){

            }
        }
    }
}
