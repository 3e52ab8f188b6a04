/*
 * Builds a non-cancelable confirmation asking whether the jRecNul offline records should be
 * deleted; "Ya" calls the activity's HapusDataSO, and "Tidak" has an empty handler.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class HarmetPilihDataActivityOnOptionsItemSelectedClosure7 : (AlertBuilder<out DialogInterface>) -> Unit {
  private val activity:harmetPilihDataActivity

  private val jRecNul:Int

  constructor(activity:harmetPilihDataActivity, jRecNul:Int) {
    this.activity = activity
    this.jRecNul = jRecNul
  }

  override fun invoke(builder:AlertBuilder<out DialogInterface>) {
    builder.message = "Ada ${jRecNul.toString()} Data Offline, akan dihapus ? "
    builder.title = "Konfirmasi"
    builder.isCancelable = false
    builder.positiveButton("Ya"){
      // Unlike the upload confirmations, DataOk is left untouched before this call.
      activity.HapusDataSO()
    }
    builder.negativeButton("Tidak"){

    }
  }
}
