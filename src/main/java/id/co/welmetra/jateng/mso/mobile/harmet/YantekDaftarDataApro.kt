/*
 * Holds one approval record as string fields; YantekDataListAproAdapter copies most of them into
 * list rows.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

class YantekDaftarDataApro(
    val idlapor: String,
    val idpel: String,
    val nometer: String,
    val nama: String,
    val alamat: String,
    val tarifdaya: String,
    val tglbuat: String,
    val sebab: String,
    val ket: String,
    val stand: String,
    val petugas: String
) {
}
