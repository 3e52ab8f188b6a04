/*
 * Fills an Anko alert builder with a non-cancelable info dialog that shows the customer's HISTO
 * value after a fixed label. Its OK button only closes it.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import id.co.welmetra.jateng.mso.mobile.yantek.YantekCustomer
import org.jetbrains.anko.AlertBuilder

class YanHarActivityCariPelangganCallWsOnResultClosure1x1(private val customer: YantekCustomer) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.title = "Informasi"
        p1.message = "Terakhir Gangguan tgl :"+customer.HISTO
        // Back press and outside taps cannot close it, so OK is the only way out.
        p1.isCancelable = false
        p1.positiveButton("OK") {

        }
    }

}
