/*
 * Shows a screen that first loads the logged-in user's order numbers into a spinner, then fetches
 * the entries for the chosen number into a list, and opens AmbilFotoBAActivity for a tapped entry.
 * The selected number lives in vNomorSO, which the spinner listener writes and both the fetch and
 * the outgoing intent read. Both requests go through CallWS as GET with the username from the
 * "AppProperties" preferences. Each JSON reply is parsed by Gson into Hasil or HasilSP, where rc 0
 * means success and any other value shows msg in an alert.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_pilih_data_ba.*
import org.jetbrains.anko.alert

class PilihDataBAActivity : AppCompatActivity() {
    /**
     * Preferences file that both requests read the username from; a missing key yields an empty
     * string.
     */
    val PREFS_NAME = "AppProperties"
    /**
     * Starts empty, so a fetch made before the spinner reports a selection sends an empty nomorto.
     */
    var vNomorSO = ""

    /**
     * Gson target for the entry list reply; field names must match the JSON keys.
     */
    class Hasil(val rc: Int,
                val msg: String,
                val result: List<DaftarData>)

    /**
     * Gson target for the order number reply, with the same rc and msg meaning as Hasil.
     */
    class HasilSP(val rc: Int,
                  val msg: String,
                  val result: List<SPDaftarData>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pilih_data_ba)

        /**
         * Called before the listeners are attached; the spinner only reports a selection after the
         * callback installs its adapter.
         */
        prosesCariSP()

        supportActionBar!!.title = "P2TL"

        spinnere.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?,
                                        position: Int, id: Long) {
                // Spinner items come from SPDataListAdapter as SPDaftarData, and only nomorto is
                // kept.
                vNomorSO = (spinnere.adapter.getItem(position) as SPDaftarData).nomorto
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                vNomorSO = (spinnere.adapter.getItem(0) as SPDaftarData).nomorto
            }
        }

        btnPilih.setOnClickListener {
            // Uses whatever number is selected at the moment of the click.
            prosesCari(vNomorSO)
        }

        sfreshEntriP2TLBA.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                prosesCari(vNomorSO)
                // Cleared right after prosesCari returns, not from the request callback.
                sfreshEntriP2TLBA.isRefreshing = false
            }
        })
    }

    fun prosesCari(keyword: String) {
        // Holds the adapter so the click listener built inside the callback can reach the adapter
        // created in that same callback.
        val adapter = Ref.ObjectRef<DataListAdapter>()
        // Old rows are dropped first, so an error reply leaves the list empty rather than showing
        // the previous number's entries.
        lvData.adapter = null

        if (lvData != null) {
            val url = Utility.alamatWs + "ABotoFatadteg00.aspx"
            // Sends the app version name, the order number and the username.
            val pParam = mutableListOf<Pair<String, String>>(
                    "versi" to Utility.getVersion(applicationContext, "name"),
                    "nomorto" to keyword,
                    "username" to this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!)

            CallWS(this, "GET", url, pParam, true, object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // Only a reply that begins with "{" and ends with "}" is parsed; any other
                        // text is shown raw as a parse error.
                        if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                            val gson = Gson()
                            val hasil: Hasil = gson.fromJson(pResult, Hasil::class.java)

                            if (hasil.rc == 0) {
                                if (lvData != null) {
                                    adapter.element = DataListAdapter(pContext!!, hasil.result)
                                    lvData.adapter = adapter.element
                                    // Replaced on each successful fetch, so taps always index into
                                    // the newest adapter.
                                    lvData.onItemClickListener = object : AdapterView.OnItemClickListener {
                                        override fun onItemClick(parent: AdapterView<*>?, view: View?, i: Int, l: Long) {
                                            // nomorto is read from vNomorSO at tap time, so it can
                                            // differ from the number used to fetch the list if the
                                            // spinner changed since.
                                            val intent = Intent(applicationContext, AmbilFotoBAActivity::class.java)
                                            intent.putExtra("idpel",(adapter.element.getItem(i) as DaftarData).idpel)
                                            intent.putExtra("nomorto", vNomorSO)
                                            intent.putExtra("nometer",(adapter.element.getItem(i) as DaftarData).nometer)
                                            intent.putExtra("nama",(adapter.element.getItem(i) as DaftarData).nama)
                                            intent.putExtra("alamat",(adapter.element.getItem(i) as DaftarData).alamat)
                                            intent.putExtra("tarifdaya", (adapter.element.getItem(i) as DaftarData).tarifdaya)
                                            intent.putExtra("gdtiang", (adapter.element.getItem(i) as DaftarData).gdtiang)
                                            intent.putExtra("fakm", (adapter.element.getItem(i) as DaftarData).fakm)
                                            startActivity(intent)
                                        }
                                    }
                                }
                            } else {
                                alert {
                                    isCancelable = false
                                    title = "Error"
                                    message = hasil.msg
                                    positiveButton("OK") {}
                                }.show()
                            }
                        } else {
                            alert {
                                isCancelable = false
                                title = "Parse Error"
                                message = pResult
                                positiveButton("OK") {}
                            }.show()
                        }
                    } catch(e:Exception) {
                        // Also catches a null reply, since pResult!! throws there, and closes the
                        // activity once OK is pressed.
                        alert {
                            isCancelable = false
                            title = "Exception CARI"
                            message = e.message.toString()
                            positiveButton("OK") { finish() }
                        }.show()
                    }
                }
            }).execute()
        }
    }

    fun prosesCariSP() {
        val hasil = Ref.ObjectRef<HasilSP>()

        if (spinnere != null) {
            val url = Utility.alamatWs + "ABotofrodnevot.aspx"
            // Sends only the username. The preference lookup is cast to a non-null pair.
            val pParam = mutableListOf(("username" to this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")) as Pair<String, String>)

            val callback = object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val gson = Gson()
                        hasil.element = gson.fromJson(pResult, HasilSP::class.java)

                        // On success the spinner gets its adapter, which makes the selection
                        // listener set vNomorSO.
                        if (hasil.element!!.rc == 0) {
                            val adapterSP = SPDataListAdapter(pContext!!, hasil.element!!.result)
                            spinnere?.adapter = adapterSP
                        } else
                            alert {
                                isCancelable = false
                                title = "Error"
                                message = hasil.element!!.msg
                                positiveButton("OK") {}
                            }.show()
                    } else
                        alert {
                            isCancelable = false
                            title = "Parse Error"
                            message = pResult
                            // A non-JSON reply closes the activity after OK, while an rc error
                            // keeps it open with an empty spinner.
                            positiveButton("OK") { finish() }
                        }.show()
                }
            }

            CallWS(this, "GET", url, pParam, true, callback).execute()
        }
    }
}
