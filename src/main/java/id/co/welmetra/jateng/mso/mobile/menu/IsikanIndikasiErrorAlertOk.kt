/*
 * Empty OK handler for the error alert; OK only dismisses the dialog.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface

internal object IsikanIndikasiErrorAlertOk : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }

}
