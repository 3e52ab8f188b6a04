package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

internal object P2tlActivityOnRequestPermissionsResultBuilderClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // a no-op callback is created but never invoked
        @Suppress("UNUSED_VARIABLE")
        val callback = {}
    }
}
