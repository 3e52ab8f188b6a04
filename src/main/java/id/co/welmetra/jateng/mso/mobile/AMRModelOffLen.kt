/*
 * Holds twenty-six read-only strings, each set only through the primary constructor with no
 * defaults.
 */
package id.co.welmetra.jateng.mso.mobile

/**
 * As a plain class rather than a data class, instances compare by reference and get no generated
 * copy or toString.
 */
class AMRModelOffLen(
    val nohar: String, val idpel: String, val nama: String, val alamat: String,
    val tarifdaya: String, val gardutiang: String, val fakm: String,
    val nometer: String, val thbuat: String, val merek: String,
    val modem: String, val provider: String, val stand: String,
    val notelp: String, val errmess: String, val sebab: String,
    val keterangan: String, val petugas: String, val koordinat: String,
    val tindakan: String, val tgl: String, val tgbaterai: String,
    val sync: String, val foto1: String, val foto2: String, val flag: String
)
