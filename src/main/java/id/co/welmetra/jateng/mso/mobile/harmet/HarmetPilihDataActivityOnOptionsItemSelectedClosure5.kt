/*
 * Same out-of-range upload notice as the "Info" variant, word for word, but titled "Informasi";
 * non-cancelable with an empty "Tutup" button.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object HarmetPilihDataActivityOnOptionsItemSelectedClosure5 : (AlertBuilder<out DialogInterface>) -> Unit {
  override fun invoke(builder:AlertBuilder<out DialogInterface>) {
    builder.message = "Anda berada diluar Jangkauan Internet, anda belum bisa Upload data "
    builder.title = "Informasi"
    builder.isCancelable = false
    builder.positiveButton("Tutup"){

    }
  }
}
