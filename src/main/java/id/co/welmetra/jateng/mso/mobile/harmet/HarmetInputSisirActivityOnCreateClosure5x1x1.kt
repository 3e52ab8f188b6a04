package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

// Button handler that only lets the dialog close.
object HarmetInputSisirActivityOnCreateClosure5x1x1 : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {}
}
