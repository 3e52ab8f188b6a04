/*
 * Fills an Anko alert builder with a non-cancelable notice that the password of the user named by
 * result was changed, and closes the activity when OK is pressed.
 */
package id.co.welmetra.jateng.mso.mobile.other

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class UpdateSuccessAlert(val activity: UserInfoActivity, val result:String) : Function1<AlertBuilder<out DialogInterface>, Unit>{
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        return builder.run {
            title="Informasi"
            message="Password User : ${result} berhasil di Rubah"
            isCancelable=false
            positiveButton("OK"){
                // Finishing here means the screen closes only after the user acknowledges the
                // success.
                activity.finish()
            }
        }
    }
}
