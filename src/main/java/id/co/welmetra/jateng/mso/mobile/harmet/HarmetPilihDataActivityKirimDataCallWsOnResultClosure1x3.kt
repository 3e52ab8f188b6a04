/*
 * Fills an Anko alert builder with a non-cancelable dialog titled "Exception" that shows the
 * captured exception's message, with an OK button whose handler is empty.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class HarmetPilihDataActivityKirimDataCallWsOnResultClosure1x3 : (AlertBuilder<out DialogInterface>) -> Unit {
  private val e:Exception

  constructor(e:Exception) {
    this.e = e
  }

  override fun invoke(builder:AlertBuilder<out DialogInterface>) {
    builder.title = "Exception"
    // Kotlin's toString() on a null message yields the text "null", so the dialog still shows
    // something and nothing throws.
    builder.message = e.message.toString()
    builder.isCancelable = false
    builder.positiveButton("OK"){

    }
  }
}
