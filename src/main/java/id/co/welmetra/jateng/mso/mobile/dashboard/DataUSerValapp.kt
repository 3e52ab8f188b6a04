/*
 * Holds a user value together with two strings, s1 and s2.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

class DataUSerValapp(val usr: String, val s1: String, val s2: String) {
}
