/*
 * Builds a non-cancellable alert with the caught exception's message, shown as the text null when
 * it has none; OK finishes the closure's activity, closing the screen after the failure.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class KirimSOActivityAmbilPetugasCallWSOnResultClosure1x3(
    private val closure: KirimSOActivityAmbilPetugasCallWSClosure,
    private val e: Exception
) :
    (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Exception CARI"
        builder.message = e.message.toString()
        builder.isCancelable = false
        builder.positiveButton("OK") {
            closure.activity.finish()
        }
    }
}
