/*
 * OK handler for the empty customer-ID dialog; pressing OK runs no code.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

object OffLineSisirIdKosongOkListener : (DialogInterface) -> Unit{
    override fun invoke(dialog: DialogInterface) {
    }
}
