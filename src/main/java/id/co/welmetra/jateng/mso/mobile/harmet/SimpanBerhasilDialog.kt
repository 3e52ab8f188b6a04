/*
 * An Anko alert-builder function that reports a successful save. It puts the server value into a
 * fixed sentence, blocks dismissal and closes the activity when OK is pressed.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SimpanBerhasilDialog(private val activity: HarmetAmbilDataSoActivity, private val result: String) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(dialog: AlertBuilder<out DialogInterface>) {
        with(dialog) {
            this.title = "Informasi"
            this.message = "Sejumlah : $result TO berhasil di Simpan"
            this.isCancelable = false
            this.positiveButton("OK") {
                // Closing here returns the user from the screen once the save is confirmed.
                activity.finish()
            }
        }
    }
}
