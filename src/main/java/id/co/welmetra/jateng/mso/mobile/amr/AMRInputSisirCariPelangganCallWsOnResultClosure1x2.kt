/*
 * Fills an Anko alert builder with a non-cancelable "Parse Error" dialog that shows the raw
 * response text; OK only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class AMRInputSisirCariPelangganCallWsOnResultClosure1x2 (private val pResult: String) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.apply {
            title = "Parse Error"
            message = pResult
            isCancelable = false
            positiveButton("OK") { }
        }
    }

}
