/*
 * Dialog OK callback; its empty invoke body runs no code.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

object OffLineSisirSimpanDataKeduaOkListener : (DialogInterface) -> Unit{
    override fun invoke(dialog: DialogInterface) {
    }
}
