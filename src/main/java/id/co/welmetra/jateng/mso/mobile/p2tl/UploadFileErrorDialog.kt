/*
 * Sets up a non-cancelable Anko alert that shows an exception's message with an OK button.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import org.jetbrains.anko.AlertBuilder

class UploadFileErrorDialog(val e: Exception) : (AlertBuilder<*>) -> Unit {
  override fun invoke(dg: AlertBuilder<*>) {
    dg.apply {
      title = "Exception"
      // With no message, the text "null" appears.
      message = e.message.toString()
      isCancelable = false
      positiveButton("OK") {}
    }
  }
}
