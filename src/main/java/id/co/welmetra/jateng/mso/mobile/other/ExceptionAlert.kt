/*
 * Fills an Anko alert builder with a non-cancelable dialog titled Exception that shows the
 * exception's message (a null message shows as null) and an OK button.
 */
package id.co.welmetra.jateng.mso.mobile.other

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ExceptionAlert(private val e:Exception):Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        return builder.run {
            title="Exception"
            message=e.message.toString()
            isCancelable=false
            positiveButton("OK"){

            }
        }
    }
}
