/*
 * Another no-op dialog callback singleton: invoke receives the DialogInterface and leaves it
 * untouched.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface

object  SegelActivitySimpanOffLineClosure2x1 : (DialogInterface) -> Unit{
    override fun invoke(dialog: DialogInterface) {
       //Nothing
    }

}
