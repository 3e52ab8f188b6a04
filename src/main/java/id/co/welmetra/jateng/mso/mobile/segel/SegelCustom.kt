/*
 * An immutable holder of six String values exposed as read-only constructor properties.
 */
package id.co.welmetra.jateng.mso.mobile.segel

class SegelCustom (val IDPEL: String, val ULP: String, val NM: String, val ALMT: String, val TRFDY: String, val NOMTR: String){

}
