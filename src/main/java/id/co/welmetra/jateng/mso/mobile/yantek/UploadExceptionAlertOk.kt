/*
 * Click handler for the exception alert's OK button; it runs no code.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.DialogInterface

internal object UploadExceptionAlertOk : (DialogInterface) -> Unit {
    override fun invoke(dialogInterface: DialogInterface) {
    }
}
