/*
 * Fills an alert builder that says GPS must be turned on before using this menu.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class NonPelangganActivityOnCreateClosure(private val activity: NonPelangganActivity): (AlertBuilder<out DialogInterface>) -> Unit{
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.title = "Warning"
        p1.message = "GPS harus diaktifkan sebelum menggunakan menu ini"
        p1.isCancelable=false
        // Since the dialog cannot be cancelled, tapping OK is the only way to dismiss it, and
        // doing so closes the activity.
        p1.positiveButton("OK"){activity.finish()}

    }
}
