/*
 * Pairs a kategori string with one indikasi string as one option.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

class harmetDaftarOpsiIndikasi(
    val kategori: String,
    val indikasi: String
)
