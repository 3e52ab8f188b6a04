/*
 * Fills in an Anko alert saying the conclusion (Kesimpulan) must be filled in. As a stateless
 * object it is shared by every caller, and its OK handler is empty.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object ValappEntriActivityOnCreateClosure3x1 : (AlertBuilder<out DialogInterface>) -> Unit
{
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Error"
        builder.message = "Kesimpulan harus diisi..."
        builder.isCancelable = false
        builder.positiveButton("OK") {}
    }
}
