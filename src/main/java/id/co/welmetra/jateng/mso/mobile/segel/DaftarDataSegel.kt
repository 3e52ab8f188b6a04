/*
 * Holds one seal record as strings, one field per column in a seal list row.
 */
package id.co.welmetra.jateng.mso.mobile.segel

class DaftarDataSegel(val urut:String,
val segel:String,
val nometer:String,
val idpel:String,
val nama:String,
val alamat:String,
val tarifdaya:String,
val jenis:String,
val tanggal:String,
val nosegel
                      :String)
