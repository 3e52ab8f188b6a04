/*
 * Handler for the delete prompt's No button; it does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object HarmetInputSisirDeletePhotosDialogNo: (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
    }
}
