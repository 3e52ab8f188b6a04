/*
 * Immutable record of String values; ValappDataReaListAdapter displays one per list row.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

class ValappDataRea constructor(
    val ns: String,
    val unt: String,
    val tar1: String,
    val tar2: String,
    val rea1: String,
    val rea2: String,
    val ada1: String,
    val ada2: String
)
