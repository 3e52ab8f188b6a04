/*
 * Holds thirteen read-only, non-null strings, each supplied through the constructor with no
 * defaults or methods.
 */
package id.co.welmetra.jateng.mso.mobile

class SegelModel(
    val nopk: String, val idpel: String, val nometer: String, val tarifdaya: String, val nosegel: String,
    val tgl: String, val tindakan: String, val pekerjaan: String, val keterangan: String, val petugas: String,
    val koordinat: String, val foto: String, val flag: String
)
