/*
 * A singleton dialog callback whose invoke ignores the DialogInterface and does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface

object SegelActivitySimpanOffLineClosure1x1 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        //nothing
    }

}
