/*
 * Fills an Anko alert builder with a non-cancelable "Info" dialog stating, in Indonesian, that the
 * device is out of internet range and cannot download data yet.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object HarmetPilihDataActivityOnOptionsItemSelectedClosure : (AlertBuilder<out DialogInterface>) -> Unit {
  override fun invoke(builder:AlertBuilder<out DialogInterface>) {
    builder.message = "Anda berada diluar jangkauan internet, belum bisa download data "
    builder.title = "Info"
    // Since the builder is not cancelable, back or outside touches do not dismiss it; the empty
    // "Tutup" button is the way out.
    builder.isCancelable = false
    builder.positiveButton("Tutup"){

    }
  }
}
