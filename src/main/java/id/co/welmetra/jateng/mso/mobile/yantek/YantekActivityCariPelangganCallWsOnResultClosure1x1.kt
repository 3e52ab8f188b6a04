/*
 * Fills an Anko alert builder with an Information dialog that shows the given customer's HISTO
 * value after a last-disturbance-date label.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class YantekActivityCariPelangganCallWsOnResultClosure1x1(private val customer: YantekCustomer): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Informasi"
            message = "Terakhir Gangguan tgl :" + customer.HISTO
            // Back presses and outside touches do not close it, so only OK does.
            isCancelable = false
            positiveButton("OK") {  }
        }
    }
}
