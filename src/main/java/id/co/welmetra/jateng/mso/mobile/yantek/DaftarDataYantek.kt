/*
 * Holds the eight strings that DataYantekListAdapter copies, unchanged, into the text views of one
 * list row.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

class DaftarDataYantek(
        val urut: String,
        val idlapor: String,
        val idpel: String,
        val nama: String,
        val alamat: String,
        val tarifdaya: String,
        val gardutiang: String,
        val status: String
)
