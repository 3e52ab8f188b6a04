/*
 * Empty OK handler for the dialog built by HarmetTsKwhActivityKirimDataOnCallWsOnResultClosure1x3.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object KirimDataOnParseErrorOkListener : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
