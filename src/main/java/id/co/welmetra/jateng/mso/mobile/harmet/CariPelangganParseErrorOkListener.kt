/*
 * Empty OK handler passed to the dialog built by
 * HarmetTsKwhActivityCariPelangganCallWsOnResultClosure1x2.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object CariPelangganParseErrorOkListener : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
