/*
 * Empty OK handler passed to the dialog built by
 * HarmetTsKwhActivityCariPelangganCallWsOnResultClosure1x1.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object CariPelangganHasilErrorOkListener : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
