/*
 * Fills an Anko alert builder with a non-cancelable Informasi dialog that quotes the result string
 * inside a fixed sentence.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetTsKwhActivityKirimDataOnCallWsOnResultClosure1x1(private val result: String) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Informasi"
        // For a result of 5123 the message reads "IDPEL/No.Meter : 5123 berhasil disimpan.".
        builder.message = "IDPEL/No.Meter : " + result + " berhasil disimpan."
        builder.isCancelable = false
        builder.positiveButton("OK", KirimDataOnSuccessOkListener)
    }

}
