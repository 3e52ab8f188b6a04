/*
 * Holds sixteen String fields; only unit accepts null, and only unitlapor is read-only.
 */
package id.co.welmetra.jateng.mso.mobile

/**
 * koordinat is a single String, unlike TargetModel's separate lat and lng.
 */
class YantekModel ( var unit: String?,var nopk: String, var idpel: String, var jganggu: String,var koordinat:String, var sisakwh:String,
                    var sebab:String, var keterangan:String, var telpon: String, var usere: String ,
                    var petugas:String, var tindakan:String, var jam:String, var foto:String,var flag:String, val unitlapor:String )


{
}
