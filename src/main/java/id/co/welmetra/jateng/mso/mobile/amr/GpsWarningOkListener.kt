/*
 * Closes the AMRInputByDate screen when OK is pressed on the GPS warning dialog.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface

class GpsWarningOkListener(private val alert: AMRInputByDateOnCreateClosure) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        alert.inputByDate.finish()
    }
}
