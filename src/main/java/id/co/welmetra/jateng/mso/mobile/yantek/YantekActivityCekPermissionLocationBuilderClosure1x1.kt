/*
 * A no-argument callback whose invocation does nothing at all.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

object YantekActivityCekPermissionLocationBuilderClosure1x1: () -> Unit{
    override fun invoke() {
    }
}
