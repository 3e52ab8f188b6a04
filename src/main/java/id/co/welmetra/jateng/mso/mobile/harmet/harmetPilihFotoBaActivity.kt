/*
 * Loads a list of HARMET records from a web service and lets the user pick one to open in
 * HarmetFotoBaActivity. prosesCari sends a GET with the stored username and the app version name,
 * then passes the reply to a callback. The callback parses the JSON into Hasil and binds its
 * result list to lvData through harmetDataListAdapter. A row tap copies that row's fields into
 * Intent extras. The list loads in onCreate and again on each swipe-to-refresh, and every failure
 * is shown in an alert that cannot be dismissed by cancelling.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_harmet_pilih_foto_ba.*
import org.jetbrains.anko.alert

class harmetPilihFotoBaActivity : AppCompatActivity() {
    /**
     * Name of the SharedPreferences file that prosesCari reads the "username" entry from.
     */
    val PREFS_NAME = "AppProperties"
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_pilih_foto_ba)
        supportActionBar!!.title = "HARMET"
        prosesCari()
        sfreshBAHARMET.setOnRefreshListener {
            prosesCari()
            // The spinner is cleared as soon as prosesCari returns, not when the reply comes back.
            sfreshBAHARMET.isRefreshing=false
        }
    }

    fun prosesCari() {
        // The old adapter is dropped first, so the list stays empty while a new search runs or if
        // it fails.
        lvData.adapter=null
        if (lvData==null)return
        var adapter: harmetDataListAdapter? = null
        val ws = Utility.alamatWs+"HarmetCaridataBA.aspx"
        var settings: SharedPreferences = getSharedPreferences(PREFS_NAME,0)
        // A missing username falls back to an empty string, which is sent as the "user" parameter.
        var nm = settings.getString("username","")

        var params = mutableListOf<Pair<String, String>>("user" to nm!!
        , "versi" to Utility.getVersion(applicationContext,"name"))
        CallWS(this,"GET",ws, params, true,object:CallWSResponse{
            override fun onResult(pContext: Context?,pResult: String?) {
                try {
                    // Only a reply wrapped in braces is treated as JSON; any other text, such as a
                    // server error page, is shown raw in a "Parse Error" alert.
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val gson = Gson()

                        val hasil = gson.fromJson(pResult, Hasil::class.java)
                        // An rc of 0 means success; any other value shows the server's msg and
                        // leaves the list empty.
                        if (hasil.rc == 0) {
                            if (lvData==null)return
                            adapter = harmetDataListAdapter(mContext = pContext!!,mDataList = hasil.result)
                            lvData.adapter = adapter
                            // The position i refers to the adapter built from this reply, so each
                            // extra comes from the tapped row.
                            lvData.setOnItemClickListener { _, _, i, _ ->
                                val intent = Intent(applicationContext, HarmetFotoBaActivity::class.java)
                                intent.putExtra("nohar", (adapter!!.getItem(i) as harmetDaftarData).nohar)
                                intent.putExtra("idpel", (adapter!!.getItem(i) as harmetDaftarData).idpel)
                                intent.putExtra("nama", (adapter!!.getItem(i) as harmetDaftarData).nama)
                                intent.putExtra("alamat", (adapter!!.getItem(i) as harmetDaftarData).alamat)
                                intent.putExtra("tarifdaya", (adapter!!.getItem(i) as harmetDaftarData).tarifdaya)
                                intent.putExtra("gardutiang", (adapter!!.getItem(i) as harmetDaftarData).gardutiang)
                                intent.putExtra("fakm", (adapter!!.getItem(i) as harmetDaftarData).fakm)
                                intent.putExtra("nometer", (adapter!!.getItem(i) as harmetDaftarData).nometer)
                                intent.putExtra("nometerbr", (adapter!!.getItem(i) as harmetDaftarData).nometerbr)
                                intent.putExtra("merktype", (adapter!!.getItem(i) as harmetDaftarData).merktype)
                                intent.putExtra("thbuat", (adapter!!.getItem(i) as harmetDaftarData).thbuat)
                                startActivity(intent)
                            }
                        } else {
                            alert {
                                title = "Error"
                                message = hasil.msg
                                isCancelable = false
                                positiveButton("OK") { }
                            }.show()
                        }
                    }
                    else {
                        alert {
                            title = "Parse Error"
                            message = pResult
                            isCancelable = false
                            positiveButton("OK") { }
                        }.show()
                    }

                } catch (e: Exception) {
                    // Catches failures such as a null pResult or a Gson error, and closes the
                    // activity when OK is pressed.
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

    /**
     * Gson maps the reply's fields onto this shape by name: rc is the status code, msg is the
     * error text and result holds the rows.
     */
    class Hasil(
            val rc:Int,
            val msg:String,
            val result:MutableList<harmetDaftarData>
    )
}
