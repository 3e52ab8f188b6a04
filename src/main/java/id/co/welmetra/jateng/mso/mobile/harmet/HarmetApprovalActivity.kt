/*
 * Fetches the approval list for the unit saved in shared preferences, filtered by a radio button,
 * and opens a detail screen for a tapped row. onCreate reads the unit and the filter, calls
 * prosesCari once, and calls it again on every swipe-to-refresh. prosesCari clears the list and
 * sends a GET with unit, filter and app version name. A JSON reply with rc 0 fills the list and
 * installs a click handler; any other reply shows an alert. The unit and pilihan fields are set
 * before each prosesCari call, which reads them.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RadioButton
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert

class HarmetApprovalActivity : AppCompatActivity() {
    val PREFS_NAME = "AppProperties"
    var unit=""
    /**
     * Holds "0" when rdSelesai is checked and "1" otherwise, and is sent to the service as the
     * "pilih" parameter.
     */
    var pilihan="0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_approval)
        val actionBar=supportActionBar
        val settings= getSharedPreferences(PREFS_NAME, 0)
        // A missing key falls back to the default, so the request is then sent with an empty unit.
        unit=settings.getString("unit","")!!
        actionBar!!.title="HARMET"
        // The filter is only read here and in onRefresh, so checking another radio button reloads
        // nothing until the user swipes to refresh.
        if (findViewById<RadioButton>(R.id.rdSelesai).isChecked)
        {
            pilihan="0"
        } else {
            pilihan="1"
        }
        prosesCari()
        findViewById<SwipeRefreshLayout>(R.id.sfreshApproval).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (findViewById<RadioButton>(R.id.rdSelesai).isChecked)
                {
                    pilihan="0"
                } else {
                    pilihan="1"
                }
                prosesCari()
                // The spinner is cleared as soon as prosesCari returns, without waiting for
                // onResult to run.
                findViewById<SwipeRefreshLayout>(R.id.sfreshApproval).isRefreshing=false
            }
        })

    }

    fun prosesCari(){
        var adapter: YantekDataListAproAdapter?=null
        // The old adapter is removed before the request, so stale rows are not shown while the new
        // result is loading.
        findViewById<ListView>(R.id.lvData).adapter=null
        if (findViewById<ListView>(R.id.lvData)!=null)
        {
            val url= Utility.alamatWs+"YantekApproval.aspx"
            // The version name is sent with each request alongside the unit and the filter value.
            val listPar= mutableListOf<Pair<String,String>>("unit" to unit,"pilih" to pilihan,"versi" to Utility.getVersion(applicationContext,"name"))
            CallWS(this, "GET", url, listPar, true, object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // Only text that begins with "{" and ends with "}" is treated as JSON;
                        // anything else, such as a plain-text error, is shown raw in the Parse
                        // Error alert.
                        if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                            val gson = Gson()
                            val hasil= gson.fromJson(pResult, Hasil::class.java)
                            // An rc of 0 means success; any other value shows the server's msg and
                            // leaves the list empty.
                            if (hasil.rc == 0) {
                                if (findViewById<ListView>(R.id.lvData)!=null){
                                    val data=hasil.result
                                    // The local adapter is captured by the click listener below,
                                    // so each tap reads the rows bound here.
                                    adapter=YantekDataListAproAdapter(pContext!!,data)
                                    findViewById<ListView>(R.id.lvData).adapter=adapter
                                    findViewById<ListView>(R.id.lvData).onItemClickListener= object: AdapterView.OnItemClickListener {
                                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                            val kirim= Intent(applicationContext, YantekDisplayActivity::class.java)
                                            // Each extra is read from the tapped row; note that
                                            // tglbuat is sent under the key "tgl" and stand under
                                            // "sisakwh".
                                            kirim.putExtra("idlapor",(adapter!!.getItem(position) as YantekDaftarDataApro).idlapor)
                                            kirim.putExtra("idpel",(adapter!!.getItem(position) as YantekDaftarDataApro).idpel)
                                            kirim.putExtra("nama",(adapter!!.getItem(position) as YantekDaftarDataApro).nama)
                                            kirim.putExtra("alamat",(adapter!!.getItem(position) as YantekDaftarDataApro).alamat)
                                            kirim.putExtra("nometer",(adapter!!.getItem(position) as YantekDaftarDataApro).nometer)
                                            kirim.putExtra("tarifdaya",(adapter!!.getItem(position) as YantekDaftarDataApro).tarifdaya)
                                            kirim.putExtra("sebab",(adapter!!.getItem(position) as YantekDaftarDataApro).sebab)
                                            kirim.putExtra("ket",(adapter!!.getItem(position) as YantekDaftarDataApro).ket)
                                            kirim.putExtra("tgl",(adapter!!.getItem(position) as YantekDaftarDataApro).tglbuat)
                                            kirim.putExtra("petugas",(adapter!!.getItem(position) as YantekDaftarDataApro).petugas)
                                            kirim.putExtra("sisakwh",(adapter!!.getItem(position) as YantekDaftarDataApro).stand)
                                            startActivity(kirim)
                                        }

                                    }
                                }
                            } else {
                                alert{
                                    title="Error"
                                    message=hasil.msg
                                    isCancelable=false
                                    positiveButton("OK"){

                                    }
                                }.show()
                            }
                        } else {
                            alert{
                                title="Parse Error"
                                message=pResult
                                isCancelable=false
                                positiveButton("OK"){

                                }
                            }.show()
                        }


                    } catch (e: Exception) {
                        // A null reply or a Gson failure ends up here, and pressing OK closes the
                        // activity, unlike the two alerts above, which leave it open.
                        alert {
                            title = "Exception CARI"
                            message = e.message.toString()
                            isCancelable = false
                            positiveButton("OK") {
                                finish()
                            }
                        }.show()
                    }
                }
            }).execute()

        }

    }
    /**
     * Gson fills this class by field name, so the JSON reply must use the keys rc, msg and result.
     */
    class Hasil(val rc:Int,val msg:String,val result:List<YantekDaftarDataApro>)
}
