/*
 * Holds a single meter number string as a plain data record.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

class harmetSPDaftarData (
        val nometer:String
)
