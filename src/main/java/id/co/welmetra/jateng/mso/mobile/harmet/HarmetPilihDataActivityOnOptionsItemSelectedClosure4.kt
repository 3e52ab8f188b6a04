/*
 * Builds a non-cancelable confirmation asking whether jRecI2 photos should be uploaded; "Ya" sets
 * the activity's DataOk to 0 and then calls uploadFoto, while "Tidak" does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class HarmetPilihDataActivityOnOptionsItemSelectedClosure4 : (AlertBuilder<out DialogInterface>) -> Unit {
  private val activity:harmetPilihDataActivity

  private val jRecI2:Int

  constructor(activity:harmetPilihDataActivity, jRecI2:Int) {
    this.activity = activity
    this.jRecI2 = jRecI2
  }

  override fun invoke(builder:AlertBuilder<out DialogInterface>) {
    builder.message = "${jRecI2.toString()} Foto, akan diUpload?"
    builder.title = "Konfirmasi"
    builder.isCancelable = false
    builder.positiveButton("Ya"){
      // DataOk is cleared first, so uploadFoto begins with the flag at 0, the same order as the
      // data upload confirmation.
      activity.DataOk = 0
      activity.uploadFoto()
    }
    builder.negativeButton("Tidak"){

    }
  }
}
