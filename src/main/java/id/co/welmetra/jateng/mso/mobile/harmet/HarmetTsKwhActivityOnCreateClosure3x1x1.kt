/*
 * A stateless dialog callback whose invoke does nothing with the DialogInterface it receives.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object HarmetTsKwhActivityOnCreateClosure3x1x1 : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {

    }
}
