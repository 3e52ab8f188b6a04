/*
 * Configures an Anko alert saying there are no photo history files; it cannot be cancelled, and
 * its Close button calls a handler that does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object HarmetInputSisirActivityOnOptionsItemSelectedClosure: (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) = p1.run {
        p1.setMessage("Tidak ada histori file foto")
        p1.setTitle("Informasi")
        p1.setCancelable(false)
        p1.positiveButton("Tutup", HarmetInputSisirNoPhotoDialogClose)
        Unit
    }
}
