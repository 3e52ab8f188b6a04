package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface

class SisirTOActivityOnCreateClosure1x1(private val listener: OnCreateClickListener) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        listener.activity.finish()
    }
}
