/*
 * Singleton dialog callback whose invoke does nothing with the dialog it receives.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.DialogInterface

object HarmetInputOffActivitySimpanDataClosure2x1 : Function1<DialogInterface, Unit>
{
    override fun invoke(dialog: DialogInterface)
    {
    }
}
