/*
 * Fills a non-cancelable Exception alert from a caught exception, with an OK button that only
 * dismisses.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HitungPengukuranAPPCariPelangganCallWsOnResultClosure1x3(private val e: Exception) : (AlertBuilder<out DialogInterface>) -> Unit {

        override fun invoke(builder: AlertBuilder<out DialogInterface>) {
            builder.title = "Exception"
            // toString() on a null message yields the text null, so the dialog never gets a null
            // message.
            builder.message = e.message.toString()
            builder.isCancelable = false
            builder.positiveButton("OK") {  }
        }
    }
