/*
 * Holds ten read-only string fields for one record; with no equals override, instances compare by
 * reference.
 */
package id.co.welmetra.jateng.mso.mobile.amr

class AMRDaftarDataOfflen(val nohar: String, val idpel: String,val nometer: String,  val nama: String,
                          val alamat: String, val tarifdaya: String, val gdtiang: String, val fakm: String,
                          val tgl: String, val sync: String)
