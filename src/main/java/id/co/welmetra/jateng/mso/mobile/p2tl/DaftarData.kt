/*
 * Holds one row's eight string fields, which DataListAdapter copies into a list item.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

class DaftarData (val idpel: String, val nometer: String, val nama: String, val alamat: String, val tarifdaya: String, val gdtiang: String, val fakm: String, val status: String) {
}
