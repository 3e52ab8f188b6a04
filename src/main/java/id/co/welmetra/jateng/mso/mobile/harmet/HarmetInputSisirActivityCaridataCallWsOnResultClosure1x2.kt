/*
 * Configures an Anko alert builder as a non-cancelable "Parse Error" dialog that shows the string
 * it was constructed with.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class HarmetInputSisirActivityCaridataCallWsOnResultClosure1x2(pResult: String) : Function1<AlertBuilder<DialogInterface>, Unit> {
    private val pResult: String

    init {
        this.pResult = pResult
    }

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        with(builder)
        {
            title = "Parse Error"
            // The whole string is shown verbatim as the dialog text.
            message = pResult
            isCancelable = false
            positiveButton("OK") {}
        }
    }

}
