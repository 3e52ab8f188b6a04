/*
 * Fetches a list of records from a web service and opens a detail screen for the chosen row.
 * onCreate sets the layout and calls prosesCari, which shows an empty list, reads the saved
 * username and sends a GET through CallWS with user and version parameters. The callback parses a
 * brace-wrapped JSON reply into Hasil. When rc is 0, it fills the list and makes item clicks copy
 * eight fields into an Intent for InfoActivity. Any other rc, a non-JSON reply or an exception
 * shows a non-cancelable alert.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.AdapterView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.p2tl.InfoActivity
import kotlinx.android.synthetic.main.activity_harmet_pencari.*
import org.jetbrains.anko.alert

class harmetPencariActivity : AppCompatActivity() {

    var vNoHar: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_pencari)

        // Must follow setContentView, because prosesCari reads lvHasilPencarian from the inflated
        // layout.
        prosesCari()

        supportActionBar!!.title = "HARMET"
    }

    fun prosesCari() {
        // The click listener captures this local, so it reads rows from the same adapter that the
        // callback puts on the list.
        var adapter: harmetDataListAdapter? = null
        // The list starts empty and stays empty unless a reply with rc 0 arrives.
        lvHasilPencarian.adapter =
            harmetDataListAdapter(applicationContext, emptyList())

        if (!equals(null) && !lvHasilPencarian.equals(null)) {
            val res = Utility.alamatWs + "HarmetCaridata.aspx"
            // PREFS_NAME is set when the object is constructed, before onCreate runs, so it
            // already holds its value here even though it is declared at the bottom.
            val settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // If no username was saved, the given default is returned instead of null.
            val userid = settings.getString("username","")
            val params = mutableListOf("user" to userid!!,
                    "versi" to Utility.getVersion(applicationContext,"name"))
            CallWS(this, "GET", res, params, true,
                    object : CallWSResponse {
                        override fun onResult(pContext: Context?,
                                              pResult: String?) {
                            try {
                                // Only text that begins with { and ends with } is parsed. Anything
                                // else, such as an HTML error page, is shown raw in the Parse
                                // Error alert. A null reply fails at !! and falls into the catch.
                                if ((pResult!!).startsWith("{") && (pResult!!).endsWith("}")) {
                                    val gson = Gson()
                                    val hasil = gson.fromJson(pResult!!, Hasil::class.java)
                                    // An rc of 0 marks success. Any other code shows the server's
                                    // msg and leaves the list empty.
                                    if (hasil.rc == 0) {
                                        if (!lvHasilPencarian.equals(null)) {
                                            adapter = harmetDataListAdapter(
                                                    pContext!!,
                                                    hasil!!.result)
                                            lvHasilPencarian.adapter = adapter
                                            lvHasilPencarian.onItemClickListener =
                                                    AdapterView.OnItemClickListener { parent, view, position, id ->
                                                            var i: Intent = Intent(applicationContext, InfoActivity::class.java)
                                                            // Each extra fetches the row at the clicked position
                                                            // again and casts it. A row that is not a
                                                            // harmetDaftarData would throw ClassCastException.
                                                            i.putExtra("idpel", (adapter!!.getItem(position) as harmetDaftarData).idpel)
                                                            i.putExtra("nometer", (adapter!!.getItem(position) as harmetDaftarData).nometer)
                                                            i.putExtra("nama", (adapter!!.getItem(position) as harmetDaftarData).nama)
                                                            i.putExtra("alamat", (adapter!!.getItem(position) as harmetDaftarData).alamat)
                                                            i.putExtra("tarifdaya", (adapter!!.getItem(position) as harmetDaftarData).tarifdaya)
                                                            i.putExtra("gardutiang", (adapter!!.getItem(position) as harmetDaftarData).gardutiang)
                                                            i.putExtra("lat", (adapter!!.getItem(position) as harmetDaftarData).lat)
                                                            i.putExtra("lng", (adapter!!.getItem(position) as harmetDaftarData).lng)
                                                            startActivity(i)
                                                    }

                                        }
                                    } else {
                                        alert{
                                                title = "Error"
                                                message = hasil.msg
                                                isCancelable = false
                                                positiveButton("OK") {  }
                                        }.show()

                                    }
                                } else {
                                    alert{
                                        title = "Parse Error"
                                        message = pResult
                                        isCancelable = false
                                        positiveButton("OK") {  }
                                    }.show()
                                }
                            } catch (e: Exception) {
                                alert {
                                    title = "Exception CARI"
                                    message = e.message.toString()
                                    isCancelable = false
                                    // Only this alert closes the activity when OK is pressed. The
                                    // other two alerts leave the screen open.
                                    positiveButton("OK") { finish() }
                                }.show()
                            }
                        }
                    }).execute()
        }
    }

    /**
     * Gson fills these fields by matching the JSON keys rc, msg and result.
     */
    class Hasil(val rc: Int,
                val msg: String,
                val result: List<harmetDaftarData>)

    val PREFS_NAME = "AppProperties"

}
