/*
 * Fills an alert builder with a non-cancelable "Error" dialog whose text is the `msg` of the
 * `HasilSP` held in the reference.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import id.co.welmetra.jateng.mso.mobile.p2tl.DownloadOfflineActivity.HasilSP
import org.jetbrains.anko.AlertBuilder
import java.util.concurrent.atomic.AtomicReference

class DownloadOfflineActivityProsesCariSPCallWSOnResultClosure1x1(private val hasil: AtomicReference<HasilSP?>) :
    (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Error"
        // The reference is read when the builder runs, not at construction, and `!!` throws if it
        // still holds null.
        builder.message = hasil.get()!!.msg
        builder.isCancelable = false
        builder.positiveButton("OK") {}
    }
}
