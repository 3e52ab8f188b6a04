/*
 * An immutable menu entry that pairs a numeric id with its title string.
 */
package id.co.welmetra.jateng.mso.mobile.menu

class DaftarMenu constructor(id:Int,judul:String){
    // Id
    val id:Int=id
    // Judul
    val judul:String=judul
}
