/*
 * Loads a list of AMR records from the web service as soon as the screen opens and shows them in a
 * list; tapping a row opens InfoActivity with that row's details. onCreate calls prosesCari, which
 * reads the saved username, sends it and the app version as headers in a GET through CallWS, and
 * handles the reply in the callback. The callback parses the JSON into Hasil, fills the list
 * adapter and sets the click listener. A server error, a non-JSON reply and an exception each show
 * an alert that can't be dismissed by tapping outside it, and only the exception alert closes the
 * screen.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.p2tl.InfoActivity
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_amrpencari.*
import org.jetbrains.anko.alert

class AMRPencariActivity : AppCompatActivity() {

    /**
     * Name of the SharedPreferences file that the username is read from.
     */
    val PREFS_NAME = "AppProperties"
    var vNoHar = ""

    /**
     * Shape of the JSON reply that Gson parses: rc 0 means success, msg carries the error text
     * otherwise, and result holds the rows.
     */
    class Hasil(
            val rc: Int,
            val msg: String,
            val result: List<AMRDaftarData>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amrpencari)

        /**
         * The !! throws if the activity's theme provides no action bar.
         */
        supportActionBar!!.setTitle("HAR AMR")

        prosesCari()
    }

    fun prosesCari()
    {
        // clearListView
        var HARData:AMRDataListAdapter? = null
        // Sets an empty adapter before the request, so the list is blank until the reply arrives.
        lvHasilPencarian.adapter = AMRDataListAdapter(applicationContext, listOf())


        if (!equals(null) && !lvHasilPencarian.equals(null))
        {
            val URL = Utility.alamatWs+ "AMRCariData.aspx"

            // add headers <key,value>
            val settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            // If no username is stored, the default "" is sent as the user header.
            val username = settings.getString("username", "")

            val headers = mutableListOf<Pair<String, String>>()
            headers.add("user" to username!!)
            headers.add("versi" to Utility.getVersion(applicationContext, "name"))

            // Run task
            CallWS(this@AMRPencariActivity, "GET", URL, headers, true, object: CallWSResponse{
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // A null reply is turned into an exception so that it reaches the catch
                        // block and its closing alert.
                        if (pResult!=null)
                        {
                            // Only text that starts with { and ends with } is parsed as JSON;
                            // anything else is shown as it is in the Parse Error alert.
                            if (pResult.startsWith("{") && pResult.endsWith("}")) {

                                val hasil = Gson().fromJson(pResult, Hasil::class.java)
                                if (hasil.rc == 0) {
                                    if (!lvHasilPencarian.equals(null)) {
                                        // The adapter is kept in HARData so the click listener
                                        // reads rows from the same adapter that is on screen.
                                        HARData = AMRDataListAdapter(pContext!!, hasil.result)
                                        lvHasilPencarian.adapter = HARData

                                        // i is the tapped position, so tapping the third row (i =
                                        // 2) sends that row's idpel, nama, alamat and the other
                                        // fields as extras.
                                        lvHasilPencarian.setOnItemClickListener { _, _, i, _ ->
                                            val intent = Intent(this@AMRPencariActivity.applicationContext, InfoActivity::class.java)
                                            intent.putExtra("idpel", (HARData!!.getItem(i) as AMRDaftarData).idpel)
                                            intent.putExtra("nama", (HARData!!.getItem(i) as AMRDaftarData).nama)
                                            intent.putExtra("alamat", (HARData!!.getItem(i) as AMRDaftarData).alamat)
                                            intent.putExtra("tarifdaya", (HARData!!.getItem(i) as AMRDaftarData).tarifdaya)
                                            intent.putExtra("gardutiang", (HARData!!.getItem(i) as AMRDaftarData).gardutiang)
                                            intent.putExtra("lat", (HARData!!.getItem(i) as AMRDaftarData).lat)
                                            intent.putExtra("lng", (HARData!!.getItem(i) as AMRDaftarData).lng)
                                            startActivity(intent)
                                        }
                                    }
                                } else {
                                    // When rc is not 0, the server's msg is shown and the list
                                    // stays empty.
                                    alert {
                                        title = "Error"
                                        message = hasil.msg
                                        isCancelable = false
                                        positiveButton("OK") { }
                                    }.show()
                                }
                            }
                            else
                            {
                                alert {
                                    title = "Parse Error"
                                    message = pResult
                                    isCancelable = false
                                    positiveButton("OK") {  }
                                }.show()
                            }
                        }
                        else
                            throw NullPointerException()
                    }
                    catch (e: Exception)
                    {
                        // Any exception in the callback, including a failure inside Gson, shows
                        // its message, and pressing OK closes this screen.
                        alert {
                            title = "Exception CARI"
                            message = e.message.toString()
                            isCancelable = false
                            positiveButton("OK") { this@AMRPencariActivity.finish() }
                        }.show()
                    }
                }
            } ).execute()
        }
    }
}
