/*
 * Holds one new-meter record as six read-only strings from the constructor, which
 * harmetNewMeterAdapter displays row by row.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

class harmetNewMeterData (nometer: String, merk: String, type: String, ctamper:String, tahun: String, stand: String){
    val nometer = nometer
    val merk = merk
    val type = type
    val ctamper = ctamper
    val tahun = tahun
    val stand = stand
}
