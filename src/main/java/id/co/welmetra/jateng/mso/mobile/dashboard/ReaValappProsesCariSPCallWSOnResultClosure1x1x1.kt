/*
 * Serves as a dialog callback that receives the dialog and does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.DialogInterface

internal object ReaValappProsesCariSPCallWSOnResultClosure1x1x1 : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {

    }

}
