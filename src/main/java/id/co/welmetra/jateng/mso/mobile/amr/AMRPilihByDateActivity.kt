/*
 * Loads a list of AMR records from the web service for the unit saved in shared preferences, shows
 * them in a ListView and opens AMRInputByDate for the tapped record. prosesCari runs once on
 * create and again on every swipe-to-refresh. It clears the list, sends a GET with the unit and
 * app version, and decodes a JSON reply into Hasil. When rc is 0 it fills the list; otherwise, and
 * on non-JSON replies or exceptions, it shows an alert.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.widget.AdapterView
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_a_m_r_pilih_by_date.*
import org.jetbrains.anko.alert

class AMRPilihByDateActivity : AppCompatActivity() {

    /**
     * Name of the shared preferences file from which prosesCari reads the "unit" key.
     */
    val PREFS_NAME = "AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_m_r_pilih_by_date)
        supportActionBar!!.setTitle("HAR AMR")

        // Initial load so the list is filled without a manual refresh.
        prosesCari()
        sfreshEntriAMR.setOnRefreshListener {
            prosesCari()
            // The spinner is cleared as soon as prosesCari returns, without waiting for onResult
            // to deliver the reply.
            sfreshEntriAMR.isRefreshing = false
        }
    }

    fun prosesCari() {
        var adapter: AMRDataListAdapterByDate? = null
        // Old rows are dropped first, so an error reply leaves the list empty rather than showing
        // stale data.
        lvData.adapter = null

        if (lvData != null) {
            val url = Utility.alamatWs + "AMRCariDataByDate.aspx"
            // A missing "unit" key yields the default "", so the request is still sent with an
            // empty unitap value.
            val unit = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")
            val params = mutableListOf("unitap" to unit!!, "versi" to Utility.getVersion(applicationContext,"name"))
            CallWS(this@AMRPilihByDateActivity, "GET", url, params, true, object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // The reply counts as JSON only if it starts with "{" and ends with "}";
                        // any other text goes to the Parse Error alert, which shows the raw reply.
                        when {
                            (pResult!!.startsWith("{") && pResult!!.endsWith("}")) -> {
                                val gson = Gson()
                                val hasil = gson.fromJson(pResult, Hasil::class.java)
                                // rc 0 means success and binds hasil.result to the list; any other
                                // rc shows the server's msg in an alert.
                                when (hasil.rc) {
                                    0 -> {
                                        if (lvData != null) {
                                            adapter = AMRDataListAdapterByDate(pContext!!, hasil.result)
                                            lvData.adapter = adapter
                                            // Position i indexes the adapter created above, and
                                            // each extra is read from that same row's
                                            // AMRDaftarDataByDate.
                                            lvData.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                                                val intent = Intent(applicationContext, AMRInputByDate::class.java)
                                                intent.putExtra("idpel",(adapter!!.getItem(i) as AMRDaftarDataByDate).idpel)
                                                intent.putExtra("nama", (adapter!!.getItem(i) as AMRDaftarDataByDate).nama)
                                                intent.putExtra("alamat", (adapter!!.getItem(i) as AMRDaftarDataByDate).alamat)
                                                intent.putExtra("tarifdaya", (adapter!!.getItem(i) as AMRDaftarDataByDate).tarifdaya)
                                                intent.putExtra("tgl", (adapter!!.getItem(i) as AMRDaftarDataByDate).tgl)
                                                intent.putExtra("lat", (adapter!!.getItem(i) as AMRDaftarDataByDate).lat)
                                                intent.putExtra("lng", (adapter!!.getItem(i) as AMRDaftarDataByDate).lng)
                                                startActivity(intent)
                                            }
                                        }
                                    }
                                    else -> {
                                        alert {
                                            title = "Error"
                                            message = hasil.msg
                                            isCancelable = false
                                            positiveButton("OK") { }
                                        }.show()
                                    }
                                }
                            }
                            else -> {
                                alert {
                                    title = "Parse Error"
                                    message = pResult
                                    isCancelable = false
                                    positiveButton("OK") { }
                                }.show()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception thrown while parsing or binding, such as a null reply
                        // hitting pResult!!, lands here, and pressing OK closes this activity.
                        alert {
                            title = "Exception CARI"
                            message = e.message.toString()
                            isCancelable = false
                            positiveButton("OK") { finish() }
                        }.show()
                    }
                }
            }).execute()
        }
    }

    /**
     * Gson fills this class from the JSON fields rc, msg and result, matched by name.
     */
    class Hasil(val rc: Int, val msg: String, val result: MutableList<AMRDaftarDataByDate>)

}
