/*
 * OK handler for the GPS warning: finishes the activity held by its dialog.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

class OffLineSisirGpsOkListener constructor(val gpsDialog: OffLineSisirGpsDialog) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        gpsDialog.activity.finish()
    }
}
