/*
 * Holds one search result as strings, with lat and lng kept as text rather than numbers.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

class DaftarPencarian (
        val idpel: String, val nometer: String, val nama: String, val alamat: String, val tarifdaya: String, val fakm: String,
        val gardutiang: String, val lat: String, val lng: String
) {
}
