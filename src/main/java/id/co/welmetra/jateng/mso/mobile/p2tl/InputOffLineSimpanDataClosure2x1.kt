/*
 * A stateless singleton dialog callback that takes the dialog and does nothing with it.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

object InputOffLineSimpanDataClosure2x1 : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface): Unit = p1.run { Unit }
}
