/*
 * Pairs a kategori string with an indikasi string and adds no behaviour.
 */
package id.co.welmetra.jateng.mso.mobile.amr

class AMRDaftarOpsiIndikasi(val kategori: String, val indikasi: String)
