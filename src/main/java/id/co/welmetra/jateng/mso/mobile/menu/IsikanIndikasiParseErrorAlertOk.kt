/*
 * Empty OK handler for the parse-error alert; OK only dismisses the dialog.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.DialogInterface

internal object IsikanIndikasiParseErrorAlertOk : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }

}
