/*
 * Holds six read-only strings of one record, nohar through foto2, with no behavior.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

class harmetDataReUpload(val nohar: String, val idpel: String, val nama: String, val alamat: String, val foto1: String,val foto2: String) {
}
