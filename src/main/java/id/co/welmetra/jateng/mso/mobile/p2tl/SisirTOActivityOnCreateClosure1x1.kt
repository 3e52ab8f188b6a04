/*
 * Callback taking a DialogInterface that ignores the dialog and finishes the activity held by the
 * given listener.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

internal class SisirTOActivityOnCreateClosure1x1(private val listener: SisirTOActivityOnCreate1) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        listener.activity.finish()
    }
}
