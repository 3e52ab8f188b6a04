/*
 * OK handler for the empty-name dialog; pressing OK runs no code.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

object NonPelangganNamaKosongOkListener : (DialogInterface) -> Unit{
    override fun invoke(dialog: DialogInterface) {
    }
}
