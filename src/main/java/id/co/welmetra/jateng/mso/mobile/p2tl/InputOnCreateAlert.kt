/*
 * Fills an Anko alert telling the user that GPS must be enabled. The dialog cannot be cancelled,
 * and its OK finishes the given Input activity.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Because it implements the builder function type, an instance can be passed directly to alert.
 */
internal class InputOnCreateAlert(private val input: Input) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Warning"
        builder.message = "GPS harus diaktifkan sebelum menggunakan menu ini"
        builder.isCancelable = false
        builder.positiveButton("OK") {
            input.finish()
        }
    }
}
