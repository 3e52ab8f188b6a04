/*
 * Handles the web service reply for the search. A brace-wrapped JSON body is parsed into
 * ReaValapp.HasilValapp. On rc 0, a new ValappDataReaListAdapter is stored in the shared
 * AtomicReference and attached to the list, each row is saved through save2array, and the charts
 * are redrawn. Other replies and exceptions end in non-cancelable alerts.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Context
import android.view.View
import android.widget.ListView

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse

import java.util.concurrent.atomic.AtomicReference

import org.jetbrains.anko.alert

class ReaValappProsesCariCallWSClosure internal constructor(
    private val valapp: ReaValapp,
    private val adapterDataRea: AtomicReference<ValappDataReaListAdapter?>
) : CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            if (pResult==null)
                throw NullPointerException()

            if (pResult!!.startsWith("{") && pResult!!.endsWith("}")) {
                val gson =Gson()

                val hasil = gson.fromJson(pResult, ReaValapp.HasilValapp::class.java)
                if (hasil.rc == 0) {
                    valapp.findViewById<ListView>(R.id.lvValapp).visibility = View.VISIBLE
                    if (valapp.findViewById<ListView>(R.id.lvValapp) != null) {
                        // Saved arrays are cleared with HapusArray before save2array refills them
                        // from index 0, and proUserValapp is called here, ahead of the chart
                        // drawing below.
                        valapp.HapusArray()
                        valapp.proUserValapp()
                        val p = hasil.result
                        // Holders of the same AtomicReference see this new adapter; a null context
                        // throws here and reaches the catch.
                        adapterDataRea.set(ValappDataReaListAdapter(pContext!!, p))

                        valapp.findViewById<ListView>(R.id.lvValapp).adapter = adapterDataRea.get()
                        val ps = hasil.result.size
                        // Row i goes to save2array with its ns and six counts as Int, in order
                        // tar1, tar2, rea1, rea2, ada1, ada2.
                        for (i in 0..ps - 1) {
                            valapp.save2array(i,
                                hasil.result[i].ns,
                                hasil.result[i].tar1.toInt(),
                                hasil.result[i].tar2.toInt(),
                                hasil.result[i].rea1.toInt(),
                                hasil.result[i].rea2.toInt(),
                                hasil.result[i].ada1.toInt(),
                                hasil.result[i].ada2.toInt()
                            )
                        }

                        // Charts are drawn only after every row is saved; GrafikLine01 takes the
                        // activity's jValidasi.
                        valapp.GrafikBar01()
                        valapp.GrafikBar02()
                        valapp.GrafikLine01(valapp.jValidasi)
                        valapp.GrafikLine02()
                        valapp.GrafikPie01("")
                    }
                } else {
                    valapp.findViewById<ListView>(R.id.lvValapp).visibility = View.GONE

                    valapp.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                }
            } else {
                valapp.alert {
                    title = "Parse Error"
                    message = pResult.toString()
                    isCancelable = false
                    positiveButton("OK") { }
                }.show()
            }
        }
        catch (ex:Exception){
            // Any exception, a null reply included, ends in an alert whose OK button finishes the
            // activity.
            valapp.alert {
                title = "Exception CARI"
                message = ex.message.toString()
                isCancelable = false
                positiveButton("OK") { valapp.finish()}
            }.show()
        }

    }
}
