/*
 * Anko alert-builder block for a non-cancelable "Informasi" dialog that reports the saved record
 * count from the IntRef, read when the builder runs; OK just closes it.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.DialogInterface
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder

internal class ProsesCariSuccessDialog(val jrec:Ref.IntRef): (AlertBuilder<DialogInterface>)->Unit{
    override fun invoke(builder:AlertBuilder<DialogInterface>) {
        with(builder){
            title="Informasi"
            message = "Data Berhasil disimpan ${jrec.element} Record"
            isCancelable = false
            positiveButton("OK",ProsesCariDoneOk)
        }
    }
}
