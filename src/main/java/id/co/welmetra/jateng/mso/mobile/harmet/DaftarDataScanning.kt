/*
 * Holds seven read-only text values for one scanned entry, each shown as one list row.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

class DaftarDataScanning(val urut: String, val unit: String,
                         val nometer: String, val merk: String, val type: String,
                         val tgl: String, val tahun: String)
