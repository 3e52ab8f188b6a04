/*
 * Sets up the confirmation dialog for cancelling TO entries. The count is read from jml when the
 * dialog is built. Tidak just closes the dialog, and Ya calls activity.kirimBatal().
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import java.util.concurrent.atomic.AtomicReference

class HarmetAmbilDataSoActivityOnCreateClosure1x1(private val activity: HarmetAmbilDataSoActivity, private val jml: AtomicReference<Int?>,
                      private val data: Any?): AlertBuilder<DialogInterface>.() -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        with(builder) {
            title = "Konfirmasi"
            // If jml holds null, the message shows "null" in place of the count.
            message = "Anda akan membatalkan " + jml.get().toString() + " TO ?"
            isCancelable = false
            negativeButton("Tidak") {}
            positiveButton("Ya") {
                data.toString() == "[]"
                activity.kirimBatal()
            }
        }
    }
}
