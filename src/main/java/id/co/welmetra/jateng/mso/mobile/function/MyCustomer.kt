/*
 * Holds one customer record as thirteen read-only String fields, all set once through the
 * constructor, with no behaviour of its own.
 */
package id.co.welmetra.jateng.mso.mobile.function

/**
 * This is not a data class, so two instances are equal only when they are the same object.
 */
class MyCustomer (val NOSO:String,
                       val NM:String,
                       val ALMT: String,
                       val TRFDY:String,
                       val GDT: String,
                       val KDDK: String,
                       val FAKX: String,
                       val CT: String,
                       val PT: String,
                       val MRKKWH: String,
                       val NOMTR: String,
                       val THKWH: String,
                       val HISTOP2TL: String){

}
