/*
 * Runs two keyword searches against a remote web service and shows the replies in one shared list.
 * Each button reads its own text field and passes the text to a search method. The search clears
 * lvDataHisto and sends a GET through CallWS with the keyword and the app's version name. The
 * reply is read with Gson as Hasil or HasilPLG and the list is filled only when rc is 0. Both
 * searches fill the same ListView, so the most recent reply replaces whatever the other search
 * showed.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_histo.*
import org.jetbrains.anko.alert

class HistoActivity : AppCompatActivity() {
    val PREFS_NAME = "AppProperties"
    var vNomorSO = ""

    /**
     * Gson fills these fields from the JSON keys rc, msg and result; the code treats rc 0 as
     * success and msg as the error text otherwise.
     */
    class Hasil(val rc : Int, val msg: String, val result : List<DaftarDataHistoKwh>)
    /**
     * Has the same reply shape as Hasil, but the result rows are DaftarData.
     */
    class HasilPLG (val rc : Int, val msg : String, val result : List<DaftarData>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_histo)
        /**
         * The field text is sent as it stands, so an empty field still makes a request.
         */
        btnPilih.setOnClickListener {
            prosesCari(EdIdpelHisto.text.toString())
        }
        btnPilihSO.setOnClickListener {
            prosesCariPLG(EdSO.text.toString())
        }
    }

    /**
     * Clears the list, requests hwkotsih.aspx, and fills the list with DataHistoKwhListAdapter
     * when rc is 0.
     */
    fun prosesCari (keyword:String) {
        var adapter: DataHistoKwhListAdapter? = null

        val listView = findViewById<ListView>(R.id.lvDataHisto)
        // The list is emptied before the request, so old rows from either search vanish while the
        // reply is pending.
        listView.adapter = null

        if (listView != null) {
            val PARAMS = Utility.alamatWs + "hwkotsih.aspx"
            // The keyword always goes under the key idpel, together with the version name from
            // Utility.getVersion.
            val nilai = mutableListOf("idpel" to keyword, "versi" to Utility.getVersion(applicationContext, "name"))

            CallWS(
                    this, "GET", PARAMS, nilai, true,
                    object : CallWSResponse {
                        override fun onResult(pContext: Context?, pResult: String?) {
                            try {
                                // Only a reply wrapped in braces is parsed. Any other reply,
                                // including an empty one, is shown raw in a "Parse Error" alert. A
                                // null reply throws here and ends in the exception alert.
                                if ((pResult!!.startsWith("{") && pResult.endsWith("}"))) {
                                    val gson = Gson()
                                    val hasil = gson.fromJson(pResult, Hasil::class.java)
                                    // For example, the reply {"rc":1,"msg":"x","result":[]} skips
                                    // the list and shows an Error alert reading x.
                                    if (hasil.rc==0){
                                        if (listView != null) {
                                            // A null pContext throws here, and the catch block
                                            // below handles it.
                                            adapter = DataHistoKwhListAdapter(pContext!!,hasil.result)
                                            listView.adapter = adapter
                                        }
                                    }else{
                                        alert {
                                            title = "Error"
                                            message = hasil.msg
                                            isCancelable = false
                                            positiveButton("OK"){
                                            }
                                        }.show()
                                    }
                                } else {
                                    alert {
                                        title = "Parse Error"
                                        message = pResult
                                        isCancelable = false
                                        positiveButton("OK"){
                                        }
                                    }.show()
                                }
                            }catch (e:Exception){
                                // This is the only alert whose OK button also closes the activity.
                                // The Error and Parse Error alerts just dismiss.
                                alert {
                                    title = "Exception CARI"
                                    message = e.message.toString()
                                    isCancelable = false
                                    positiveButton("OK"){
                                        this@HistoActivity.finish()
                                    }
                                }.show()
                            }
                        }
                    }).execute()
        }

    }

    /**
     * Follows the same flow as prosesCari, but requests atadteg.aspx and reads the reply as
     * HasilPLG.
     */
    fun prosesCariPLG (keyword : String){
        var adapter: ArrayAdapter<DaftarData>? = null

        val listView = findViewById<ListView>(R.id.lvDataHisto)
        listView.adapter = null

        if (listView != null) {
            val PARAMS = Utility.alamatWs + "atadteg.aspx"
            val nilai = mutableListOf("idpel"  to keyword, "versi" to Utility.getVersion(applicationContext, "name"))

            CallWS(
                this, "GET", PARAMS, nilai, true,
                object : CallWSResponse {
                    override fun onResult(pContext: Context?, pResult: String?) {
                        try {
                            // Applies the same brace check and null handling as the first search.
                            if ((pResult!!.startsWith("{") && pResult.endsWith("}"))) {
                                val gson = Gson()
                                val hasil = gson.fromJson(pResult, HasilPLG::class.java)
                                if (hasil.rc==0){
                                    if (listView != null) {
                                        // DataListAdapter shows each DaftarData in an item_data_list row.
                                        listView.adapter = DataListAdapter(this@HistoActivity,hasil.result)
                                    }
                                }else{
                                    alert {
                                        title = "Error"
                                        message = hasil.msg
                                        isCancelable = false
                                        positiveButton("OK"){
                                        }
                                    }.show()
                                }
                            } else {
                                alert {
                                    title = "Parse Error"
                                    message = pResult
                                    isCancelable = false
                                    positiveButton("OK"){
                                    }
                                }.show()
                            }
                        }catch (e:Exception){
                            // A Gson or adapter failure lands here, and tapping OK finishes
                            // HistoActivity.
                            alert {
                                title = "Exception CARI"
                                message = e.message.toString()
                                isCancelable = false
                                positiveButton("OK"){
                                    this@HistoActivity.finish()
                                }
                            }.show()
                        }
                    }
                }).execute()
        }
    }
}
