/*
 * Empty OK handler passed to the dialog built by
 * HarmetTsKwhActivityCariPelangganCallWsOnResultClosure1x3.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object CariPelangganExceptionOkListener : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
