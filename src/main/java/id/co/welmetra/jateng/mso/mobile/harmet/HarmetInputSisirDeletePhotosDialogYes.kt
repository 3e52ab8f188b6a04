/*
 * When Yes is pressed in the delete prompt, tries to delete each entry directly inside the
 * activity's mediaDirHisto.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface
import java.io.File

class HarmetInputSisirDeletePhotosDialogYes(
        private val owner: HarmetInputSisirActivityOnOptionsItemSelectedClosure2
): (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        // If the path is not a directory, nothing is deleted.
        if(owner.activity.mediaDirHisto!!.isDirectory) {
            val children = owner.activity.mediaDirHisto!!.list()!!
            for (child in children) {
                // File.delete removes only files and empty folders, and its result is ignored.
                File(owner.activity.mediaDirHisto, child).delete()
            }
        }
    }
}
