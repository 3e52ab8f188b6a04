/*
 * Fills an Anko alert builder with a non-cancellable error about an empty Kesimpulan.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import org.jetbrains.anko.AlertBuilder

class KesimpulanKosongAlert : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.apply {
            title = "Error"
            message = "Kesimpulan harus diisi..."
            isCancelable = false
            // The empty handler only dismisses, leaving the user on the current screen.
            positiveButton("OK") { }
        }
    }
}
