/*
 * Builds a non-cancellable Error alert with the msg of the HasilSO in the shared AtomicReference
 * and an OK that only dismisses; get()!! throws if no result is stored yet.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import java.util.concurrent.atomic.AtomicReference

class KirimSOActivityAmbilPetugasCallWSOnResultClosure1x1(private val hasil: AtomicReference<KirimSOActivity.HasilSO?>) :
    (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Error"
        builder.message = hasil.get()!!.msg
        builder.isCancelable = false
        builder.positiveButton("OK") {}
    }
}
