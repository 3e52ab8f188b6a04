/*
 * Holds one thbl and pkwh pair, shown as a row by DataHistoKwhListAdapter.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

class DaftarDataHistoKwh (val thbl: String, val pkwh: String) {
}
