/*
 * Dialog callback whose invoke ignores its dialog and does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

object NonPelangganActivityOnCreateClosure2x1x1:(DialogInterface) -> Unit{
    override fun invoke(p1: DialogInterface) {

    }
}
