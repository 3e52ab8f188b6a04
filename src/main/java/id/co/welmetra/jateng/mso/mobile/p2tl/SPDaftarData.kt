/*
 * One list row holding only the nomorto string that both adapters display.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

class SPDaftarData (val nomorto: String)
