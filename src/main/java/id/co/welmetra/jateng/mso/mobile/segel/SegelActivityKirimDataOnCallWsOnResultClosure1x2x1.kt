/*
 * A singleton dialog callback that ignores the dialog it receives.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.DialogInterface

object SegelActivityKirimDataOnCallWsOnResultClosure1x2x1: (DialogInterface)->Unit{
    override fun invoke(it: DialogInterface){

    }
}
