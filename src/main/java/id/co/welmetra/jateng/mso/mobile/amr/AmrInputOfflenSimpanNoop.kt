/*
 * A single shared dialog callback that ignores the dialog it receives, usable wherever a
 * (DialogInterface) -> Unit is required.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface

object AmrInputOfflenSimpanNoop : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // do nothing
    }
}
