/*
 * Plain holder of string fields; only the last three, including sync, are read-only.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

class TargetModelLV0(
        var nomorso:String,
        var idpel:String,
        var nama:String,
        var alamat:String,
        var tarifdaya:String,
        val fakm:String,
        val gardutiang:String,
        val sync:String)
