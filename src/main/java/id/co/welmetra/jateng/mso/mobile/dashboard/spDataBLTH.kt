/*
 * Holds one thbl string that spDataBLTHAdapter shows per spinner row.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

class spDataBLTH constructor(
    val thbl: String
)
