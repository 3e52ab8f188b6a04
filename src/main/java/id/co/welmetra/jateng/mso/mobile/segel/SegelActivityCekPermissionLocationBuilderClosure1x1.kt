/*
 * A singleton no-argument callback whose invocation does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.segel

object SegelActivityCekPermissionLocationBuilderClosure1x1 : (()->Unit){
    override fun invoke(){

    }
}
