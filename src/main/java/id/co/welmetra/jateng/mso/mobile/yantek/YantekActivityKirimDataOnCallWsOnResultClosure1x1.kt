/*
 * Fills an Anko alert builder with a non-cancelable information dialog saying the given IDPEL or
 * meter number was saved; its OK button only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class YantekActivityKirimDataOnCallWsOnResultClosure1x1(private val result: String): ((AlertBuilder<DialogInterface>) -> Unit) {

   override fun invoke(p1: AlertBuilder<DialogInterface>) {
        p1.apply {
            title = "Informasi"
            message = "IDPEL/No.Meter : $result berhasil disimpan."
            isCancelable = false
            positiveButton("OK") { }
        }
    }


}
