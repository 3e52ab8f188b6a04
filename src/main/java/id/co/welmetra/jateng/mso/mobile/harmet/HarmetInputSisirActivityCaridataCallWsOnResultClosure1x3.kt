/*
 * Configures an Anko alert builder as a non-cancelable "Exception" dialog whose text comes from
 * the stored exception's message.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetInputSisirActivityCaridataCallWsOnResultClosure1x3(e: java.lang.Exception) : Function1<AlertBuilder<DialogInterface>, Unit> {
    private val e: java.lang.Exception

    init {
        this.e = e
    }

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        with(builder)
        {
            title = "Exception"
            // toString() turns a null message into the text "null" instead of failing.
            message = e.message.toString()
            isCancelable = false
            positiveButton("OK") {}
        }
    }

}
