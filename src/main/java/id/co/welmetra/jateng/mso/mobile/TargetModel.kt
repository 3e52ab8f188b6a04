/*
 * Holds one record as nineteen non-null String properties; nomorso through tarifdaya, lat and lng
 * can be reassigned.
 */
package id.co.welmetra.jateng.mso.mobile

/**
 * Not a data class, so == compares identity, and lat and lng stay text until parsed.
 */
class TargetModel(var nomorso: String, var idpel: String, var nometer:String,var nama:String, var alamat:String,
                  var tarifdaya:String, val fakm:String, val gardutiang:String, var lat:String, var lng:String ,
                  val petugas:String, val ketperiksa:String, val keterangan:String,
                  val peruntukan: String, val tgl: String, val sync:String, val foto1:String, val foto2:String,val flag:String
)


{
}
