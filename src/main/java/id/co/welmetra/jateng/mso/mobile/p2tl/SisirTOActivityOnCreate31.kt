/*
 * Fills an Anko alert builder with a non-cancelable error whose only button, OK, hands off to
 * SisirTOActivityOnCreate311, so pressing it just closes the dialog.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal object SisirTOActivityOnCreate31 : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>): Unit {
        builder.message = "Id Pelanggan tidak boleh kosong!"
        builder.title = "Error"
        builder.isCancelable = false
        builder.positiveButton("OK", SisirTOActivityOnCreate311)
        return Unit
    }
}
