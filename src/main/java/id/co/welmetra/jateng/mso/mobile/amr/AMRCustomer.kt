/*
 * Holds eight read-only string fields for one record; it declares no methods, so instances compare
 * by reference.
 */
package id.co.welmetra.jateng.mso.mobile.amr

class AMRCustomer( val IDPEL: String,
                   val NOHAR: String,
                   val NM: String,
                   val ALMT: String,
                   val TRFDY: String,
                   val FAKX: String,
                   val NOMTR: String,
                   val THKWH: String )
