package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

/**
 * Holds no state, so one shared instance serves every dialog.
 */
internal object SisirTOActivityOnCreate311 : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        // Closing the dialog needs no further action
    }
}
