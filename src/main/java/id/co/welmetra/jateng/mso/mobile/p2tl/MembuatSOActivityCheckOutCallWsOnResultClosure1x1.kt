/*
 * Fills an Anko alert builder with a non-cancelable Informasi dialog confirming that the SO shown
 * in the activity's txtSO view was saved, and finishes the activity when OK is pressed.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.DialogInterface
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import org.jetbrains.anko.AlertBuilder

internal class MembuatSOActivityCheckOutCallWsOnResultClosure1x1(private val activity: MembuatSOActivity) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.setTitle("Informasi");
        // The view is read when the builder is filled, so the message carries the SO text current
        // at that moment; the cast throws if txtSO is missing from the current layout or is not a
        // TextView.
        val txtso = activity.findViewById(R.id.txtSO) as TextView
        // Example: if txtSO shows ABC, the message reads "Data SO : ABC berhasil disimpan."
        builder.setMessage("Data SO : " + txtso.getText().toString() + " berhasil disimpan.")
        builder.setCancelable(false)
        builder.positiveButton("OK") {
            // Because the dialog is not cancelable, OK is the only way out, and it always ends the
            // activity.
            activity.finish()
        }
    }
}
