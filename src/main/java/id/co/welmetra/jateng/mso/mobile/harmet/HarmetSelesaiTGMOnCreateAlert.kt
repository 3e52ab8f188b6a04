/*
 * Builds a non-cancellable alert titled "Informasi" with a fixed message and an OK button handled
 * by HarmetSelesaiTGMActivityOnCreateClosure4x1x1.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal object HarmetSelesaiTGMOnCreateAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.apply {
            message = "Id Pelanggan tidak boleh kosong!"
            title = "Informasi"
            isCancelable = false
            positiveButton("OK", HarmetSelesaiTGMActivityOnCreateClosure4x1x1)
        }
    }
}
