/*
 * Fills an Anko alert builder with a GPS warning; as a function type, an instance can be passed
 * wherever an alert block is expected.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import org.jetbrains.anko.AlertBuilder

class GpsWarningDialog(private val activity: ValappEntriTrActivity) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.apply {
            title = "Peringatan"
            message = "GPS harus diaktifkan sebelum menggunakan menu ini"
            // With cancel disabled, OK is the only exit, and it closes the activity.
            isCancelable = false
            positiveButton("OK") {
                activity.finish()
            }
        }
    }
}
