/*
 * Holds a shorter eight-String record; fakm, gardutiang and sync are read-only.
 */
package id.co.welmetra.jateng.mso.mobile

class TargetModelLV(var nomorso: String, var idpel: String,var nama:String, var alamat:String,
                  var tarifdaya:String, val fakm:String, val gardutiang:String, val sync: String

)


{
}
