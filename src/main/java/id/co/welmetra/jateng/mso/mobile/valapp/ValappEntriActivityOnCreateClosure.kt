/*
 * Fills in an Anko alert saying GPS must be on. Cancel is disabled, so its only button, which
 * finishes the given activity, keeps the menu from being used.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ValappEntriActivityOnCreateClosure(private val activity: ValappEntriActivity) : (AlertBuilder<out DialogInterface>) -> Unit
{
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Peringatan"
        builder.message = "GPS harus diaktifkan sebelum menggunakan menu ini"
        builder.isCancelable = false
        builder.positiveButton("OK") { activity.finish() }
    }
}
