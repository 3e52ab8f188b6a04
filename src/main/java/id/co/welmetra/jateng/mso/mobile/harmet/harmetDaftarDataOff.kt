/*
 * Holds a record like harmetDaftarData but without idlapor, sumber, sisakwh, hari or checked, and
 * it adds userid.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

/**
 * Every field is a read-only String. It is not a data class, so it has no copy or componentN
 * functions.
 */
class harmetDaftarDataOff (val nohar: String,
                        val idpel: String,
                        val nama: String,
                        val alamat: String,
                        val telpon: String,
                        val tarifdaya: String, val gardutiang: String,
                        val fakm: String,
                        val lat: String,
                        val lng: String,
                        val nometer: String,
                        val nometerbr: String,
                        val merktype: String,
                        val thbuat: String,
                        val userid: String)
