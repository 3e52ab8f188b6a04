/*
 * Fills an Anko alert builder with a fixed, non-cancelable notice that data was deleted, with an
 * OK button that does nothing else.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object HarmetPilihDataActivityHapusDataSOClosure : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(ia: AlertBuilder<out DialogInterface>) {
        ia.title = "Informasi"
        ia.message = "Data Berhasil dihapus.. "
        ia.isCancelable = false
        ia.positiveButton("OK") {}
    }
}
