/*
 * Singleton dialog callback whose invoke ignores its DialogInterface and does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface

object YantekActivitySimpanOffLineClosure2x1: ((DialogInterface) -> Unit) {

    override fun invoke(p1: DialogInterface) {

    }
}
