/*
 * Configures an Anko alert builder as an information dialog that the user can only dismiss with
 * OK.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import id.co.welmetra.jateng.mso.mobile.function.MyCustomer
import org.jetbrains.anko.AlertBuilder

class SisirTOActivityCariPelangganCallWsOnResultClosure1x1(private val myCustemer: MyCustomer) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = "Informasi"
        // HISTOP2TL is appended as-is after the label, so the dialog shows whatever that field
        // holds.
        builder.message = "P2TL terakhir tgl :" + myCustemer.HISTOP2TL
        builder.isCancelable = false
        builder.positiveButton("OK") {}
    }
}
