/*
 * Anko alert-builder block for a non-cancelable "Error" dialog whose text is the msg of the Hasil
 * held in the given ObjectRef; OK just closes it.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder

internal class ProsesCariErrorDialog(val hasil:Ref.ObjectRef<*>): (AlertBuilder<DialogInterface>)->Unit{
    override fun invoke(builder:AlertBuilder<DialogInterface>) {
        with(builder){
            title="Error"
            // Unchecked cast, which fails at runtime if the ref holds anything other than a Hasil.
            message = (hasil as Ref.ObjectRef<AMRDownloadOfflineActivity.Hasil>).element.msg
            isCancelable = false
            positiveButton("OK",ProsesCariDoneOk)
        }
    }
}
