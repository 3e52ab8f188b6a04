/*
 * Holds seven read-only strings for one customer entry, including phone and freeisue fields.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

class harmetDaftarDataSisa (
        val nohar: String,
        val idpel: String,
        val nama: String,
        val alamat: String,
        val tarifdaya: String,
        val telp: String,
        val freeisue: String
)
