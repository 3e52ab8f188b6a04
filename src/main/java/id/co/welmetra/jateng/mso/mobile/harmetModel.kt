/*
 * Pairs two reassignable Strings, kategori and indikasi, with no behavior.
 */
package id.co.welmetra.jateng.mso.mobile

class harmetModel (var kategori: String, var indikasi: String)


{
}
