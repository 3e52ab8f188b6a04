/*
 * Holds the single indikasi text that AMRSPDataListAdapter shows as one row.
 */
package id.co.welmetra.jateng.mso.mobile.amr

class AMRSPDaftarData(val indikasi: String)
