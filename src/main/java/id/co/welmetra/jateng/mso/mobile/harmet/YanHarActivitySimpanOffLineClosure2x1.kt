package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

internal object YanHarActivitySimpanOffLineClosure2x1 : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        // OK button only closes the dialog
    }
}
