/*
 * Fills an Anko alert builder with a non-cancelable Error dialog showing the msg field of a
 * HasilKirimData reply; OK only dismisses it and leaves the activity open.
 */
package id.co.welmetra.jateng.mso.mobile.other

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class UpdateErrorAlert (private val hasil:UserInfoActivity.HasilKirimData) : Function1<AlertBuilder<out DialogInterface>, Unit>{
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        return builder.run {
            title="Error"
            message=hasil.msg
            isCancelable=false
            positiveButton("OK"){

            }
        }
    }
}
