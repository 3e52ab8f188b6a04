/*
 * Wraps one photo string; as a data class, equality compares that value.
 */
package id.co.welmetra.jateng.mso.mobile.function

data class MyPhoto(val foto: String)
