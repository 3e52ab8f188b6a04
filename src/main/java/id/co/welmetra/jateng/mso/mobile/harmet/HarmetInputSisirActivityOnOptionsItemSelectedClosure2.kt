/*
 * Builds a confirmation alert asking whether jFile photo files should be deleted, with a Yes
 * handler that deletes them and a No handler that does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetInputSisirActivityOnOptionsItemSelectedClosure2(
        val activity: HarmetInputSisirActivity,
        val jFile: Int
): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) = p1.run {
        // jFile is placed into the text, so a value of 3 reads "Ada 3 File foto akan dihapus ?".
        p1.setMessage("Ada $jFile File foto akan dihapus ?")
        p1.setTitle("Konfirmasi")
        p1.setCancelable(false)
        // The Yes handler gets this object so it can reach the activity's mediaDirHisto.
        p1.positiveButton("Ya", HarmetInputSisirDeletePhotosDialogYes(this@HarmetInputSisirActivityOnOptionsItemSelectedClosure2))
        p1.negativeButton("Tidak", HarmetInputSisirDeletePhotosDialogNo)
        Unit
    }
}
