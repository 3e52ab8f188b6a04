/*
 * A dialog callback that does nothing when it is invoked with a dialog.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

internal object HarmetPilihDataActivityKirimDataCallWsOnResultClosure1x3x1 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
