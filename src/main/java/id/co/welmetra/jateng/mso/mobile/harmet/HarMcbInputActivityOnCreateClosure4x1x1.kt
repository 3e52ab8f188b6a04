/*
 * Singleton dialog callback that takes a dialog and does nothing with it.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object HarMcbInputActivityOnCreateClosure4x1x1 : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {

    }
}
