/*
 * OK-button action for the GPS warning dialog that finishes the AMRInput activity.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface

internal class AMRInputOnCreatePositiveClick (private val alert: AMRInputOnCreateClosure) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        alert.amrInput.finish()
    }

}
