package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Shows the server's msg when the history search answers with a non-zero rc.
 */
class HistoRcErrorAlert(private val hasil: HistoActivity.HasilPLG) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        return builder.run {
            title = "Error"
            message = hasil.msg
            isCancelable = false
            positiveButton("OK") {

            }
        }
    }
}
