package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface

/**
 * Shared OK handler for both result dialogs. Pressing OK only closes the dialog.
 */
internal object ProsesCariDoneOk: (DialogInterface)->Unit{
    override fun invoke(dialog:DialogInterface){
        // nothing to do, the dialog just closes
    }
}
