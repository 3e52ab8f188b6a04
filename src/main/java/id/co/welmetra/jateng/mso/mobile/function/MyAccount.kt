/*
 * Holds eight read-only strings; not a data class, so equality is by reference.
 */
package id.co.welmetra.jateng.mso.mobile.function

class MyAccount (val username: String, val nama: String, val unit: String, val role: String, val mesg: String, val jto: String, val temu: String, val prsn: String)
