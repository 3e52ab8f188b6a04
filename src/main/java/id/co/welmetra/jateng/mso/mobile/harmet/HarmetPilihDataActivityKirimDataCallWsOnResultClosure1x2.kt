/*
 * Builds a non-cancelable Parse Error alert that shows the raw reply text passed in, with an OK
 * button that only dismisses it.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class HarmetPilihDataActivityKirimDataCallWsOnResultClosure1x2(private val pResult: String): (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(ia: AlertBuilder<out DialogInterface>) {

        ia.title = "Parse Error"
        ia.message = pResult
        ia.isCancelable = false
        ia.positiveButton("OK") {}
    }
}
