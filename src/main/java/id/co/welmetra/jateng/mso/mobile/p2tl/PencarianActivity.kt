/*
 * Runs a two-step lookup: a dropdown is filled from one web service, and the chosen entry's
 * nomorto is then sent to a second service whose rows appear in a list. onCreate starts the
 * dropdown request, records each selection in vNomorSO, and passes that value to prosesCari when
 * btnCari is pressed. Both requests go through CallWS with GET and a callback that parses a JSON
 * object into Hasil or HasilSP with Gson, where rc 0 means success. Tapping a result row opens
 * InfoActivity with that row's fields as extras.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_pencarian.*
import org.jetbrains.anko.alert

class PencarianActivity : AppCompatActivity() {

    /**
     * Name of the shared preferences file that prosesCariSP reads the "username" value from.
     */
    val PREFS_NAME : String = "AppProperties"
    /**
     * Starts empty and changes only through the spinner listener, so pressing btnCari before the
     * dropdown loads sends an empty "user" parameter.
     */
    var vNomorSO : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pencarian)
        supportActionBar!!.title = "P2TL"
        // The request runs asynchronously, so the listener below is attached before the spinner
        // has an adapter and only sees selections after the callback fills it.
        prosesCariSP()
        spinnere.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The cast relies on the spinner holding SPDaftarData items, as supplied by
                // SPDataListAdapter in prosesCariSP.
                vNomorSO = (spinnere.adapter.getItem(position) as SPDaftarData).nomorto
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
                // With nothing selected, the first entry's nomorto is used instead.
                vNomorSO = (spinnere.adapter.getItem(0) as SPDaftarData).nomorto
            }
        }
        btnCari.setOnClickListener {
            prosesCari(vNomorSO)
        }
    }

    fun prosesCari(keyword: String) {
        var adapter : PencarianListAdapter
        // Clears the list with an empty adapter before the request, so rows from an earlier search
        // do not stay visible while the new one is pending.
        lvHasilPencarian.adapter = PencarianListAdapter(applicationContext, listOf())

        if (!this.equals(null) && !lvHasilPencarian.equals(null)) {
            val ws = Utility.alamatWs + "atadirac.aspx"
            // The selected nomorto is sent as "user", together with the app's version name.
            val params = mutableListOf("user" to keyword, "versi" to Utility.getVersion(applicationContext, "name"))

            CallWS(this, "GET", ws, params, true, object : CallWSResponse
            {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try
                    {
                        if (pResult == null) throw NullPointerException()

                        // Only a body that starts with "{" and ends with "}" goes to Gson; any
                        // other text, such as a plain error page, is shown unchanged in a Parse
                        // Error alert.
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val result = Gson().fromJson(pResult, Hasil::class.java)
                            // A nonzero rc leaves the list empty and shows the service's msg
                            // instead.
                            if (result.rc == 0) {
                                if (!lvHasilPencarian.equals(null)) {
                                    if (pContext == null) throw NullPointerException()
                                    adapter = PencarianListAdapter(pContext, result.result)
                                    lvHasilPencarian.adapter = adapter
                                    // The click handler captures this callback's adapter, so
                                    // position i is read from the result set that is currently
                                    // displayed.
                                    lvHasilPencarian.setOnItemClickListener { _, _, i, _ ->
                                        val intent = Intent(applicationContext, InfoActivity::class.java)
                                        // These extra keys must match the names InfoActivity
                                        // reads; each one is taken from the same DaftarPencarian
                                        // row.
                                        intent.putExtra("idpel", (adapter.getItem(i) as DaftarPencarian).idpel)
                                        intent.putExtra("nometer", (adapter.getItem(i) as DaftarPencarian).nometer)
                                        intent.putExtra("nama", (adapter.getItem(i) as DaftarPencarian).nama)
                                        intent.putExtra("alamat", (adapter.getItem(i) as DaftarPencarian).alamat)
                                        intent.putExtra("tarifdaya", (adapter.getItem(i) as DaftarPencarian).tarifdaya)
                                        intent.putExtra("fakm", (adapter.getItem(i) as DaftarPencarian).fakm)
                                        intent.putExtra("gardutiang", (adapter.getItem(i) as DaftarPencarian).gardutiang)
                                        intent.putExtra("lat", (adapter.getItem(i) as DaftarPencarian).lat)
                                        intent.putExtra("lng", (adapter.getItem(i) as DaftarPencarian).lng)
                                        startActivity(intent)
                                    }
                                }
                            } else alert(this@PencarianActivity){
                                title = "Error"
                                message = result.msg
                                isCancelable = false
                                positiveButton("OK") {}
                            }.show()
                        } else {
                            alert(this@PencarianActivity) {
                                title = "Parse Error"
                                message = pResult
                                isCancelable = false
                                positiveButton("OK") {}
                            }.show()
                        }
                    }
                    catch (e: Exception)
                    { alert(this@PencarianActivity){
                        title = "Exception CARI"
                        message = e.message.toString()
                        isCancelable = false
                        // Here, closing the alert also finishes the activity, unlike the exception
                        // alert in prosesCariSP, which leaves the screen open.
                        positiveButton("OK") {this@PencarianActivity.finish() }
                    }.show()
                    }
                }
            }).execute()
        }
    }

    fun prosesCariSP(){
        var hasil : HasilSP

        if (!this.equals(null) && !spinnere.equals(null)) {
            val ws = Utility.alamatWs + "rodnevot.aspx"
            val preference = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // A missing username falls back to an empty string, which is still sent as the
            // "username" parameter.
            val params = mutableListOf("username" to preference.getString("username", "")!!)

            CallWS(this, "GET", ws, params, true, object : CallWSResponse
            {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try
                    {
                        if (pResult == null) throw NullPointerException()

                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            // Assigned inside the callback, so it is only valid for the duration
                            // of this response.
                            hasil = Gson().fromJson(pResult, HasilSP::class.java)
                            if (hasil.rc == 0) {
                                if (pContext == null) throw NullPointerException()
                                // Fill the spinner with the SP entries returned by the service
                                spinnere.adapter = SPDataListAdapter(pContext, hasil.result)
                            } else alert(this@PencarianActivity){
                                title = "Error"
                                message = hasil.msg
                                isCancelable = false
                                positiveButton("OK") {}
                            }.show()
                        } else {
                            alert(this@PencarianActivity) {
                                title = "Parse Error"
                                message = pResult
                                isCancelable = false
                                positiveButton("OK") {}
                            }.show()
                        }
                    }
                    catch (e: Exception)
                    { alert(this@PencarianActivity){
                        title = "Exception"
                        message = e.message.toString()
                        isCancelable = false
                        // Closing this alert leaves the screen open; the spinner then has no
                        // adapter, and a search sends an empty keyword.
                        positiveButton("OK") {}
                    }.show()
                    }
                }
            }).execute()
        }
    }

    /**
     * Gson maps the response's rc, msg and result keys onto these constructor properties by name,
     * so renaming a property breaks parsing.
     */
    class Hasil(val rc: Int, val msg: String, val result: List<DaftarPencarian>)
    class HasilSP(val rc: Int, val msg: String, val result: List<SPDaftarData>)
}
