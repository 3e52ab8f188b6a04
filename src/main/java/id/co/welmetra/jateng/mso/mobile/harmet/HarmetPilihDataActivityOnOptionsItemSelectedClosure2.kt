/*
 * Builds a non-cancelable confirmation asking whether the jRecI1 entered records should be
 * uploaded; "Ya" resets the activity's DataOk to 0 and then calls HarmetUpload, while "Tidak" has
 * an empty handler.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class HarmetPilihDataActivityOnOptionsItemSelectedClosure2 : (AlertBuilder<out DialogInterface>) -> Unit {
  private val activity:harmetPilihDataActivity

  private val jRecI1:Int

  constructor(activity:harmetPilihDataActivity, jRecI1:Int) {
    this.activity = activity
    this.jRecI1 = jRecI1
  }

  override fun invoke(builder:AlertBuilder<out DialogInterface>) {
    // With jRecI1 = 3 the message reads "3 Data sudah dientri, akan diUpload?".
    builder.message = "${jRecI1.toString()} Data sudah dientri, akan diUpload?"
    builder.title = "Konfirmasi"
    builder.isCancelable = false
    builder.positiveButton("Ya"){
      // The reset runs before the upload call, so HarmetUpload starts with DataOk at 0.
      activity.DataOk = 0
      activity.HarmetUpload()
    }
    builder.negativeButton("Tidak"){

    }
  }
}
