/*
 * Pairs an idpel with a nama as two read-only strings.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

class DaftarUpdateData (
        val idpel: String, val nama: String
) {
}
