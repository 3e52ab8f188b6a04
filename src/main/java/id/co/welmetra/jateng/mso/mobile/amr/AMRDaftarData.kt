/*
 * Holds eleven read-only strings for one row of AMRDataListAdapter, which shows every field except
 * nohar.
 */
package id.co.welmetra.jateng.mso.mobile.amr

class AMRDaftarData(val nohar: String, val idpel: String, val nama:String, val alamat:String, val tarifdaya:String, val gardutiang:String,
                    val fakm: String, val lat: String, val lng: String, val nometer: String, val thbuat: String)
