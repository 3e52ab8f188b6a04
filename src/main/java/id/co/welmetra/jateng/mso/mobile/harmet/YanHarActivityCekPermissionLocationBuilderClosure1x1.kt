/*
 * Zero-argument callback: invoke delegates to onOk, whose body is empty.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

class YanHarActivityCekPermissionLocationBuilderClosure1x1 : () -> Unit {
    override fun invoke() {
        onOk()
    }

    fun onOk() {

    }
}
