/*
 * Loads the current user's AMR records from a web service into a pull-to-refresh list, and opens
 * the AMRInput screen for a tapped record. onCreate and each swipe call prosesCari. prosesCari
 * clears the list, builds GET parameters from the stored username and the app version, and runs
 * CallWS. CallWS's onResult callback parses the JSON reply into Hasil. When rc is 0 it binds the
 * rows and a click handler; otherwise, or on any failure, it shows an alert.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert

class AMRPilihDataActivity : AppCompatActivity() {

    /**
     * Shape of the JSON reply as read by Gson: rc 0 means success and result holds the rows; any
     * other rc is reported to the user through msg.
     */
    class Hasil(val rc: Int, val msg: String, val result: List<AMRDaftarData>)

    /**
     * Name of the SharedPreferences file from which the logged-in username is read.
     */
    val PREFS_NAME = "AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amrpilih_data)
        supportActionBar!!.title = "HAR AMR"

        // Loads the list once when the screen opens; later reloads come only from the swipe
        // gesture.
        prosesCari()
        findViewById<SwipeRefreshLayout>(R.id.sfreshEntriAMR).setOnRefreshListener {
            prosesCari()
            // The indicator is switched off as soon as prosesCari returns, right after the request
            // is started, rather than inside onResult.
            findViewById<SwipeRefreshLayout>(R.id.sfreshEntriAMR).isRefreshing = false
        }

    }

    fun prosesCari(){
        var adapter: AMRDataListAdapter
        val lvView: ListView = findViewById(R.id.lvData)
        // Old rows are dropped first, so a failed reload leaves an empty list rather than stale
        // data.
        lvView.adapter = null

        if(findViewById<ListView>(R.id.lvData) != null) {


            //Prepare parameter for calling WebService
            val endPoint = Utility.alamatWs + "AMRcaridata.aspx"
            // Mode 0 is private mode; if no username was saved, an empty string is sent as the
            // user parameter.
            val pref = getSharedPreferences(PREFS_NAME, 0)

            val params = mutableListOf(Pair("user", pref.getString("username", "")!!),
                    Pair("versi", Utility.getVersion(applicationContext, "name")))


            //Call WebService and parse the result
            val mCallWS = CallWS(this, "GET", endPoint, params, true, object : CallWSResponse {

            //This method will be called after CallWS finished execute WebService
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    // A null reply is turned into an exception so it reaches the same "Exception
                    // CARI" alert as other failures.
                    if (pResult == null)
                        throw NullPointerException()

                    //Convert JSON String to Object
                    if (pResult.startsWith("{") && pResult.endsWith("}")) {
                        val gson = Gson()
                        val hasil = gson.fromJson(pResult, Hasil::class.java)
                        if (hasil.rc == 0) {
                            if (findViewById<ListView>(R.id.lvData) != null) {
                                // Assign Adapter to ListView
                                adapter = AMRDataListAdapter(pContext!!, hasil.result)
                                val lvView: ListView = findViewById(R.id.lvData)
                                lvView.adapter = adapter

                                // i is the tapped row position, which matches the adapter index.
                                // All nine fields of that row are copied into extras under fixed
                                // keys that AMRInput reads.
                                findViewById<ListView>(R.id.lvData).setOnItemClickListener { _, _, i, _ ->
                                    val intent = Intent(applicationContext, AMRInput::class.java)

                                    //untuk dipassingkan ke activity berikutnya
                                    intent.putExtra("nohar", (adapter.getItem(i) as AMRDaftarData).nohar)
                                    intent.putExtra("idpel", (adapter.getItem(i) as AMRDaftarData).idpel)
                                    intent.putExtra("nama", (adapter.getItem(i) as AMRDaftarData).nama)
                                    intent.putExtra("alamat", (adapter.getItem(i) as AMRDaftarData).alamat)
                                    intent.putExtra("tarifdaya", (adapter.getItem(i) as AMRDaftarData).tarifdaya)
                                    intent.putExtra("gardutiang", (adapter.getItem(i) as AMRDaftarData).gardutiang)
                                    intent.putExtra("fakm", (adapter.getItem(i) as AMRDaftarData).fakm)
                                    intent.putExtra("nometer", (adapter.getItem(i) as AMRDaftarData).nometer)
                                    intent.putExtra("thbuat", (adapter.getItem(i) as AMRDaftarData).thbuat)

                                    startActivity(intent)
                                }
                            }
                        } else {
                            // A server-side error leaves the list empty, and the dialog can be
                            // closed only with OK.
                            alert {
                                title = "Error"
                                message = hasil.msg
                                isCancelable = false
                                positiveButton("OK") { }
                            }.show()
                        }
                    } else {
                        alert {
                            title = "Parse Error"
                            message = pResult
                            isCancelable = false
                            positiveButton("OK") { }
                        }.show()
                    }
                } catch (e: Exception) {
                    // Unlike the other dialogs, pressing OK here also closes this activity.
                    alert {
                        title = "Exception CARI"
                        message = e.message.toString()
                        isCancelable = false
                        positiveButton("OK") { finish() }
                    }.show()
                }
            }
        })
        mCallWS.execute() // Execute CallWS
    }
}}
