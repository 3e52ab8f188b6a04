/*
 * Pairs a kategori with an indikasi as two mutable, non-null strings.
 */
package id.co.welmetra.jateng.mso.mobile

class AMRModelIndikasi(kategori: String, indikasi: String) {

    var kategori: String
    var indikasi: String

    init {
        this.kategori = kategori
        this.indikasi = indikasi
    }
}
