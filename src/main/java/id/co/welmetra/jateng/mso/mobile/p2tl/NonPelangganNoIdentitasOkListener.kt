/*
 * OK handler for the missing-identity-number dialog; pressing OK runs no code.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

object NonPelangganNoIdentitasOkListener : (DialogInterface) -> Unit{
    override fun invoke(dialog: DialogInterface) {
    }
}
