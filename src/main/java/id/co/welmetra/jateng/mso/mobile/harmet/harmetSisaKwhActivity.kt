/*
 * Loads a list of harmetDaftarDataSisa records from a web service when the activity is created,
 * and shows them in a list view. Tapping a row opens a dialog with three fields of that record.
 * prosesCari builds the request from the stored username and a version value, and CallWS passes
 * the raw response text to onResult. onResult parses the text with Gson into Hasil. When rc is 0
 * it fills the list and connects row clicks to kotakPesan; any other outcome shows an alert, and
 * only the exception alert closes the activity.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert

class harmetSisaKwhActivity : AppCompatActivity() {

    /**
     * Name of the private preferences file that the username is read from.
     */
    val PREFS_NAME = "AppProperties"

    /**
     * Gson fills this from the response body. An rc of 0 means the rows in result are shown; any
     * other rc shows msg in an error alert.
     */
    class Hasil (
            val rc: Int,
            val msg: String,
            val result: List<harmetDaftarDataSisa>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_sisa_kwh)
        supportActionBar!!.setTitle("HARMET")

        /**
         * This runs on every onCreate, so an activity that is recreated sends the request again.
         */
        prosesCari()
    }

    fun prosesCari() {

        val lvDataTemp = findViewById<ListView>(R.id.lvData)
        // Clearing the adapter first hides the old rows while the new request is pending.
        lvDataTemp.adapter = null

        if (findViewById<ListView?>(R.id.lvData) != null) {
            // onResult and the row click listener share this variable. The listener reads the
            // tapped row back through it.
            var adapter : harmetDataListAdapterSisa? = null

            val url = Utility.getAlamatWs()+"HarmetSisaKwh.aspx"
            val sharedPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val usernameDefaultValue = ""
            // getString returns the given default when no username has been stored, so the !! does
            // not fail on a first run.
            val username = sharedPref.getString("username", usernameDefaultValue)!!

            val objParam = mutableListOf("user" to username, "versi" to Utility.getVersion(applicationContext, "name"))

            // The request starts only when execute() is called at the end of this expression, and
            // its outcome arrives in onResult.
            CallWS(this@harmetSisaKwhActivity, "GET", url, objParam, true,
                    object : CallWSResponse {
                        override fun onResult(pContext: Context?, pResult: String?){
                            try {
                                if (pResult != null) {
                                    // Only text that starts with { and ends with } is parsed. Any
                                    // other text is shown unchanged in the Parse Error alert.
                                    if (pResult.startsWith("{") && pResult.endsWith("}")) {

                                        val gson = Gson()
                                        // Malformed JSON makes Gson throw, and the catch block
                                        // below handles it.
                                        val hasil: Hasil = gson.fromJson(pResult, Hasil::class.java)

                                        if (hasil.rc == 0) {
                                            if (findViewById<ListView?>(R.id.lvData) != null) {
                                                // If the callback passes a null context, this !!
                                                // throws and the exception alert is shown.
                                                adapter = harmetDataListAdapterSisa(
                                                        pContext!!,
                                                        hasil.result
                                                )
                                                findViewById<ListView>(R.id.lvData).adapter = adapter

                                                findViewById<ListView>(R.id.lvData).onItemClickListener =
                                                        object : AdapterView.OnItemClickListener {
                                                            override fun onItemClick(
                                                                    parent: AdapterView<*>?,
                                                                    view: View?,
                                                                    position: Int,
                                                                    id: Long
                                                            ) {
                                                                // position is the index of the tapped row. The same
                                                                // record is fetched three times, and its idpel, telp
                                                                // and freeisue go to kotakPesan in that order.
                                                                val idpel =
                                                                        (adapter?.getItem(position) as harmetDaftarDataSisa).idpel

                                                                val telp =
                                                                        (adapter?.getItem(position) as harmetDaftarDataSisa).telp

                                                                val freeisue =
                                                                        (adapter?.getItem(position) as harmetDaftarDataSisa).freeisue

                                                                kotakPesan(
                                                                        idpel,telp,freeisue
                                                                )
                                                            }
                                                        }
                                            }
                                        } else {
                                            // A non-zero rc keeps the activity open and shows the
                                            // service's own message.
                                            this@harmetSisaKwhActivity.alert {
                                                title = "Error"
                                                message = hasil.msg
                                                isCancelable = false
                                                positiveButton("OK") { }
                                            }.show()
                                        }
                                    } else {
                                        this@harmetSisaKwhActivity.alert {
                                            title = "Parse Error"
                                            message = pResult
                                            isCancelable = false
                                            positiveButton("OK") { }
                                        }.show()
                                    }
                                } else {
                                    // A null response is sent into the catch block. That exception
                                    // has no message, so e.message.toString() gives the text
                                    // "null" in the alert.
                                    throw NullPointerException()
                                }
                            } catch (e: Exception) {
                                this@harmetSisaKwhActivity.alert {
                                    title = "Exception CARI"
                                    message = e.message.toString()
                                    isCancelable = false
                                    // This is the only path whose OK button finishes the activity.
                                    positiveButton("OK") { finish() }
                                }.show()
                            }
                        }
                    }).execute()
        }
    }
    /**
     * Fills the message_box layout's three text views in argument order and shows them in a
     * dialog. The OK handler is empty, so pressing OK only does the dialog's default dismissal.
     */
    fun kotakPesan(line1: String, line2: String, line3: String){
        val digBox = AlertDialog.Builder(this)
        digBox.setTitle("Token Sisa KWH")
        val lFlater = layoutInflater
        val lLayout = lFlater.inflate(R.layout.message_box,null)
        val TxtLine1 = lLayout.findViewById<TextView>(R.id.TxtLine1)
        val TxtLine2 = lLayout.findViewById<TextView>(R.id.TxtLine2)
        val TxtLine3 = lLayout.findViewById<TextView>(R.id.TxtLine3)
        TxtLine1.setText(line1)
        TxtLine2.setText(line2)
        TxtLine3.setText(line3)
        digBox.setView(lLayout)
        digBox.setPositiveButton("OK", object: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {

            }
        })
        digBox.show()
    }
}
