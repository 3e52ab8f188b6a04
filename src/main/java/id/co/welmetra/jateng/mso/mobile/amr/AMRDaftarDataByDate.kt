/*
 * Data class of eight strings for AMRDataListAdapterByDate, which shows six of them; equals
 * compares all fields.
 */
package id.co.welmetra.jateng.mso.mobile.amr

data class AMRDaftarDataByDate (val urut: String, val idpel: String, val nama:String,
                           val alamat:String, val tarifdaya:String, val tgl: String,
                            val lat: String, val lng: String)
