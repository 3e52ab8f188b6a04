/*
 * Stateless singleton dialog callback whose invoke accepts a DialogInterface and does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

internal object MembuatSOActivityCheckOutCallWsOnResultClosure1x3x1 : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
    }
}
