/*
 * Looks up customer data by the IDPEL the user types in and lets them pick one record to open in
 * ValappEntriTrActivity. The button handler checks the input and calls prosesCari, which sends a
 * GET to the "RTatadteg.aspx" web service through CallWS. The JSON reply is parsed into Hasil, and
 * its result list fills lvData through a ValappDataListAdapter. Tapping a row passes that row's
 * fields on as Intent extras. Every failure path ends in an alert dialog.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert

class ValappPilihDataTrActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valapp_pilih_data_tr)

        supportActionBar!!.setTitle("VALAPP")

        findViewById<Button>(R.id.btnPilih).setOnClickListener{
            // Only an empty field is refused, so prosesCari never gets an empty keyword; text made
            // only of spaces still passes.
            if (findViewById<EditText>(R.id.edtIdpelPilih).text.length > 0){
                prosesCari(findViewById<EditText>(R.id.edtIdpelPilih).text.toString())
            }else{
                alert {
                    title = "Error"
                    message = "IDPEL tidak boleh kosong"
                    isCancelable = false
                    positiveButton("OK") {}
                }.show()
            }
        }
    }

    fun prosesCari(keyword: String){
        // Declared outside the callback so the item click listener can reach the adapter built
        // when the reply arrives; it stays null until then.
        var adapter: ValappDataListAdapter? = null
        // If the layout has no lvData, no request is sent and the method does nothing.
        if (findViewById<ListView>(R.id.lvData) != null){
            val alamatWS = Utility.getAlamatWsValapp() + "RTatadteg.aspx"
            // The query sends two parameters: "idpel" with the keyword and "versi" with the app's
            // version code.
            CallWS(this, "GET", alamatWS, mutableListOf(
                Pair("idpel", keyword),
                Pair("versi", Utility.getVersion(applicationContext, "code"))
            ), true, object: CallWSResponse{
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // A null pResult throws here and ends in the catch block below. A reply
                        // that does not start with "{" and end with "}" skips Gson and is shown
                        // raw under "Parse Error".
                        if (pResult!!.startsWith("{") && pResult.endsWith("}")){
                            val gson = Gson()
                            val hasil = gson.fromJson(pResult, Hasil::class.java)
                            // Only rc equal to 0 fills the list; any other value shows the msg
                            // text from the reply.
                            if (hasil.rc == 0){
                                if (findViewById<ListView>(R.id.lvData) != null){
                                    adapter = ValappDataListAdapter(pContext!!, hasil.result)
                                    findViewById<ListView>(R.id.lvData).adapter = adapter
                                    // Each tap reads the row at position i from the adapter and
                                    // copies idpel, nama, alamat, tarifdaya and fakm into extras
                                    // for ValappEntriTrActivity.
                                    findViewById<ListView>(R.id.lvData).onItemClickListener = AdapterView.OnItemClickListener{
                                        adapterView, view, i, l ->
                                        val intent = Intent(applicationContext, ValappEntriTrActivity::class.java)
                                        intent.putExtra("idpel", (adapter!!.getItem(i) as ValappDaftarData).getIdpel())
                                        intent.putExtra("nama", (adapter!!.getItem(i) as ValappDaftarData).getNama())
                                        intent.putExtra("alamat", (adapter!!.getItem(i) as ValappDaftarData).getAlamat())
                                        intent.putExtra("tarifdaya", (adapter!!.getItem(i) as ValappDaftarData).getTarifdaya())
                                        intent.putExtra("fakm", (adapter!!.getItem(i) as ValappDaftarData).getFakm())
                                        startActivity(intent)
                                    }
                                }
                            }else{
                                alert {
                                    title = "Error"
                                    message = hasil.msg
                                    isCancelable = false
                                    positiveButton("OK") {}
                                }.show()
                            }
                        }else{
                            alert {
                                title = "Parse Error"
                                message = pResult.toString()
                                isCancelable = false
                                positiveButton("OK") {}
                            }.show()
                        }
                    }catch (e: Exception){
                        alert {
                            title = "Exception CARI"
                            message = e.message.toString()
                            isCancelable = false
                            positiveButton("OK") { this@ValappPilihDataTrActivity.finish() }
                        }.show()
                    }
                }
            }).execute()
        }
    }

    /**
     * Gson fills these fields from the JSON keys rc, msg and result.
     */
    class Hasil(
        val rc: Int,
        val msg: String,
        val result: List<ValappDaftarData>
    ){}
}
