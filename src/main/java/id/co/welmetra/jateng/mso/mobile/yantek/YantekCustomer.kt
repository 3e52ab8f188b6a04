/*
 * Immutable holder of one customer record, with all eight fields kept as strings.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

class YantekCustomer(
    val IDPEL: String, val ULP: String, val NM: String, val
    ALMT: String, val TRFDY: String, val NOMTR: String, val HISTO: String, val GDTIANG: String
)
