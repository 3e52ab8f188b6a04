/*
 * Holds twenty-eight read-only, non-null strings passed through the primary constructor; it has no
 * methods or defaults.
 */
package id.co.welmetra.jateng.mso.mobile

/**
 * Every parameter is a String, so positional calls that swap two arguments still compile; named
 * arguments keep each value in its intended field.
 */
class HarmetOffModel(

    val nohar: String, val idpel: String,
    val nometer: String, val sebab: String,
    val standbongkar: String, val standpasang: String,

    val tegangan: String, val arus: String, val segel: String,
    val keterangan: String, val petugas: String, val lat: String,
    val lng: String, val jam: String, val sync: String,
    val foto1: String, val foto2: String, val flag: String,

    val nama: String, val alamat: String, val telpon: String,
    val tarifdaya: String, val gardutiang: String, val fakm: String,

    val nometerbr:String, val merktype: String, val thbuat: String, val usere: String
)
