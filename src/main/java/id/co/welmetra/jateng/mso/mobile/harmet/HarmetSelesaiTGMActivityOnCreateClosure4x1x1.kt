/*
 * Dialog callback that does nothing with the dialog it receives.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object HarmetSelesaiTGMActivityOnCreateClosure4x1x1 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }

}
