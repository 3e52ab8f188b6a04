package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object HarmetActivityOnRequestPermissionsResultBuilderClosure :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Nothing to do besides closing the dialog.
    }
}
