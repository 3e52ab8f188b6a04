/*
 * Fills an Anko alert builder with a warning that the customer Id must not be empty, blocks
 * cancel-by-back-press, and attaches an OK handler.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object HarmetInputSisirActivityOnCreateClosure5x1: (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) = p1.run {
        p1.setMessage("Id Pelanggan tidak boleh kosong!")
        p1.setTitle("Informasi")
        p1.setCancelable(false)
        p1.positiveButton("OK", HarmetInputSisirActivityOnCreateClosure5x1x1)
        // Unit is the last expression of run, so invoke returns Unit as the function type
        // requires.
        Unit
    }
}
