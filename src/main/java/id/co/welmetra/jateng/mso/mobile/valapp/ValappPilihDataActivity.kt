/*
 * Lets the user enter an IDPEL, sends it to a web service and lists the records that come back, so
 * that one of them can be opened for entry. The button click checks the field and calls
 * prosesCari. prosesCari sends a GET request through CallWS. Its callback parses the JSON reply
 * into Hasil, binds the result list to lvData through ValappDataListAdapter, and on an item click
 * passes that record's fields to ValappEntriActivity as intent extras. Every failure path ends in
 * a non-cancelable alert.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_valapp_pilih_data.*
import org.jetbrains.anko.alert

class ValappPilihDataActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valapp_pilih_data)
        supportActionBar!!.title = "VALAPP"
        btnPilih.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Only an empty field is rejected; text made only of spaces still goes on to the
                // search.
                if (edtIdpelPilih.text.length > 0) {
                    prosesCari(edtIdpelPilih.text.toString())
                } else {
                    alert {
                        title = "Error"
                        message = "IDPEL tidak boleh kosong"
                        isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                }
            }
        })
    }

    fun prosesCari(keyword: String) {
        // shared between the web service callback and the item click listener
        var adapter: ValappDataListAdapter? = null
        // Without the list view there is nowhere to show results, so no request is sent.
        if (lvData == null) return
        val wsUrl = Utility.alamatWsValapp + "atadteg.aspx"
        // Two parameters are sent: the entered keyword as idpel and the app's version code as
        // versi.
        val lstParam: MutableList<Pair<String, String>> = mutableListOf("idpel" to keyword, "versi" to Utility.getVersion(applicationContext, "code"))
        CallWS(this@ValappPilihDataActivity, "GET", wsUrl, lstParam, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    // A null reply is thrown on purpose so the catch block below shows it as an
                    // "Exception CARI" alert.
                    if (pResult == null) throw NullPointerException()
                    // Only text that starts with "{" and ends with "}" is parsed as JSON; any
                    // other reply is shown raw under "Parse Error".
                    if (pResult.startsWith("{") && pResult.endsWith("}")) {
                        val gson = Gson()
                        val hasil = gson.fromJson(pResult, Hasil::class.java)
                        // An rc of 0 means success; any other value shows the service's msg text
                        // instead.
                        if (hasil.rc == 0) {
                            if (lvData != null) {
                                if (pContext == null) throw NullPointerException()
                                // The adapter is stored in the captured local so the click
                                // listener below reads items from the adapter bound by this reply.
                                adapter = ValappDataListAdapter(pContext, hasil.result)
                                lvData.adapter = adapter
                                lvData.onItemClickListener = object : AdapterView.OnItemClickListener{
                                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                        val intent = Intent(applicationContext, ValappEntriActivity::class.java)
                                        // Each extra reads the clicked position again and casts it
                                        // to ValappDaftarData; five fields go to
                                        // ValappEntriActivity under these keys.
                                        intent.putExtra("idpel", (adapter!!.getItem(position) as ValappDaftarData).getIdpel())
                                        intent.putExtra("nama", (adapter!!.getItem(position) as ValappDaftarData).getNama())
                                        intent.putExtra("alamat", (adapter!!.getItem(position) as ValappDaftarData).getAlamat())
                                        intent.putExtra("tarifdaya", (adapter!!.getItem(position) as ValappDaftarData).getTarifdaya())
                                        intent.putExtra("fakm", (adapter!!.getItem(position) as ValappDaftarData).getFakm())
                                        startActivity(intent)
                                    }
                                }
                            }
                        } else {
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
                    alert {
                        title = "Exception CARI"
                        message = e.message.toString()
                        isCancelable = false
                        // Unlike the other alerts, pressing OK here also finishes this activity.
                        positiveButton("OK") { finish() }
                    }.show()
                }
            }
        }).execute()
    }

    /**
     * Gson fills this from the reply: rc is the status checked above, msg is the error text, and
     * result holds the rows for the list.
     */
    class Hasil(val rc: Int, val msg: String, val result: List<ValappDaftarData>)
}
