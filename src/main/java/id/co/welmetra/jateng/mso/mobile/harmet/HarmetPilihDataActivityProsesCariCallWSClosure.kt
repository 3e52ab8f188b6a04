/*
 * Handles the web-service reply to a data search by decoding it with Gson into the activity's
 * Hasil type and filling the lvData list with a new harmetDataListAdapter. The adapter sits in an
 * AtomicReference shared with the activity, and the row click handler reads it to copy the chosen
 * harmetDaftarData fields into extras for a harmetInput screen. A nonzero rc shows the server's
 * msg, and a reply not wrapped in braces shows the raw text. Any exception shows its message and
 * closes the activity once OK is pressed.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.content.Intent
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R.id as ViewId
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import org.jetbrains.anko.alert
import java.util.concurrent.atomic.AtomicReference

class HarmetPilihDataActivityProsesCariCallWSClosure(
        private val activity: harmetPilihDataActivity,
        private val adapter: AtomicReference<harmetDataListAdapter?>
): CallWSResponse {
    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // A null reply is turned into an exception so that it reaches the catch block below,
            // which closes the activity.
            if(pResult == null) throw NullPointerException()
            // Only a brace check runs before parsing: a reply such as "[]" goes to the Parse Error
            // alert with its raw text, while malformed text inside braces makes fromJson throw and
            // lands in the catch.
            if (pResult.startsWith("{") and pResult.endsWith("}")) {
                val gson = Gson()
                val hasil: harmetPilihDataActivity.Hasil = gson.fromJson(pResult, harmetPilihDataActivity.Hasil::class.java)
                // rc 0 marks success; any other value shows msg and leaves the activity open.
                if (hasil.rc == 0) {
                    // When the list view is absent the result is dropped with no message; a null
                    // pContext makes the adapter construction below throw, ending in the Exception
                    // CARI alert.
                    val lv = activity.findViewById(ViewId.lvData) as ListView?
                    if (lv != null) {
                        // The adapter is shared with the activity and replaced on every search
                        adapter.set(harmetDataListAdapter(pContext!!, hasil.result))
                        activity.findViewById<ListView>(ViewId.lvData).adapter = adapter.get()
                        // The listener reads the shared reference at click time, so it uses
                        // whatever adapter is stored then; anything it throws happens after
                        // onResult returns, outside this try block.
                        activity.findViewById<ListView>(ViewId.lvData).setOnItemClickListener { _, _, pos, _ ->
                            val intent = Intent(activity.applicationContext, harmetInput::class.java)
                            intent.putExtra("nohar", (adapter.get()!!.getItem(pos) as harmetDaftarData).nohar)
                            intent.putExtra("idpel", (adapter.get()!!.getItem(pos) as harmetDaftarData).idpel)
                            intent.putExtra("idlapor", (adapter.get()!!.getItem(pos) as harmetDaftarData).idlapor)
                            intent.putExtra("nama", (adapter.get()!!.getItem(pos) as harmetDaftarData).nama)
                            intent.putExtra("alamat", (adapter.get()!!.getItem(pos) as harmetDaftarData).alamat)
                            intent.putExtra("telpon", (adapter.get()!!.getItem(pos) as harmetDaftarData).telpon)
                            intent.putExtra("tarifdaya", (adapter.get()!!.getItem(pos) as harmetDaftarData).tarifdaya)
                            intent.putExtra("gardutiang", (adapter.get()!!.getItem(pos) as harmetDaftarData).gardutiang)
                            intent.putExtra("fakm", (adapter.get()!!.getItem(pos) as harmetDaftarData).fakm)
                            intent.putExtra("nometer", (adapter.get()!!.getItem(pos) as harmetDaftarData).nometer)
                            intent.putExtra("nometerbr", (adapter.get()!!.getItem(pos) as harmetDaftarData).nometerbr)
                            intent.putExtra("merktype", (adapter.get()!!.getItem(pos) as harmetDaftarData).merktype)
                            intent.putExtra("thbuat", (adapter.get()!!.getItem(pos) as harmetDaftarData).thbuat)
                            intent.putExtra("sisakwh", (adapter.get()!!.getItem(pos) as harmetDaftarData).sisakwh)
                            intent.putExtra("hari", (adapter.get()!!.getItem(pos) as harmetDaftarData).hari)
                            intent.putExtra("lat",(adapter.get()!!.getItem(pos) as harmetDaftarData).lat)
                            intent.putExtra("lng", (adapter.get()!!.getItem(pos) as harmetDaftarData).lng)
                            activity.startActivity(intent)
                        }
                    }
                } else {
                    activity.alert {
                        title = "Error"
                        message = hasil.msg
                        isCancelable = false
                        positiveButton("OK") {
                        }
                    }.show()
                }
            } else {
                activity.alert {
                    title = "Parse Error"
                    message = pResult
                    isCancelable = false
                    positiveButton("OK") {
                    }
                }.show()
            }
        } catch (e: Exception) {
            // Pressing OK here finishes the activity, unlike the two alerts above.
            activity.alert {
                title = "Exception CARI"
                message = "${e.message}"
                isCancelable = false
                positiveButton("OK") {
                    activity.finish()
                }
            }.show()
        }
    }
}
