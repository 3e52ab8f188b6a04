/*
 * A dialog callback that does nothing with the dialog it receives.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface

object AMRInputSisirKirimDataCallWsOnResultClosure1x2x1 : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {

    }
}
