/*
 * An Android screen that fetches a list from a web service by GET when it is created, shows it in
 * a list view, and sends it back by POST on save. The shared `adapter` field is filled only by the
 * fetch callback. The save and cancel buttons and the back key all read the adapter's `getUnCek()`
 * value and count its 'G' characters. Until a fetch succeeds they see a count of zero. Every
 * response goes through the same checks: null raises an exception, text not wrapped in braces is
 * shown as "Parse Error", and otherwise Gson parses it and branches on `rc`.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.p2tl.Input
import kotlinx.android.synthetic.main.activity_harmet_ambil_data_so.*
import org.jetbrains.anko.alert
import java.util.concurrent.atomic.AtomicReference

class HarmetAmbilDataSoActivity : AppCompatActivity() {

    /**
     * Name of the private preferences file that supplies "username" and "unit"; a missing key
     * becomes an empty string.
     */
    val PREFS_NAME = "AppProperties"

    /**
     * Stays null until a fetch returns rc 0. While null, "$uncek" is the text "null", which holds
     * no 'G', so the count is 0 and the buttons do nothing.
     */
    var adapter: harmetDataKuotaListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_ambil_data_so)
        // `!!` throws if the activity's theme provides no action bar.
        supportActionBar!!.setTitle("HARMET")

        btnBatal.setOnClickListener {
            val uncek = adapter?.getUnCek()
            // number of 'G' markers in the unchecked list
            val jml = "$uncek".asIterable().count { it == 'G' }
            if (jml > 0) {
                // The count goes in an AtomicReference and is handed, with the unchecked list, to
                // the dialog builder class; the dialog appears only when the count is above zero.
                alert(HarmetAmbilDataSoActivityOnCreateClosure1x1(this, AtomicReference(jml), uncek)).show()
            }
        }

        // Starts the asynchronous fetch; the result reaches the adapter later, through the
        // callback.
        prosesCari()

        btnSimpanKuo.setOnClickListener {
            val uncek = adapter?.getUnCek()
            val jml = "$uncek".asIterable().count { it == 'G' }
            if (jml > 0) {
                // Strips the list brackets to send a plain comma-separated string; for example, a
                // string form of "[G1, G2]" counts 2 and sends "G1, G2".
                val data = "$uncek".replace("[", "").replace("]", "")
                kirimSimpan(data)
            }
        }

    }

    override fun onBackPressed() {
        // With any 'G' entries left, the screen closes only if the cancel request succeeds;
        // otherwise it closes at once.
        val jml = "${adapter?.getUnCek()}".asIterable().count { it == 'G' }
        if (jml > 0) {
            kirimBatal()
        } else {
            finish()
        }
    }

    fun kirimSimpan(data: String) {
        val url = "${Utility.alamatWs}HarmetSimpanKuota.aspx"
        val params = listOf(
                Pair("username", getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!),
                Pair("versi", Utility.getVersion(this.applicationContext, "name")),
                Pair("unitup", getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")!!),
                Pair("data", data)
        )
        // The result goes to KirimSimpanCallWs, which shows a success or failure dialog.
        CallWS(this, "POST", url, params, true, KirimSimpanCallWs(this)).execute()
    }

    fun kirimBatal() {
        val url = "${Utility.alamatWs}HarmetBatalKuota.aspx"
        val params = listOf(
                Pair("username", getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!),
                Pair("versi", Utility.getVersion(this.applicationContext, "name")),
                Pair("unitup", getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")!!)
        )
        CallWS(this, "POST", url, params, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    when (pResult) {
                        // Throwing here sends a null response to the catch block. The exception
                        // has no message, so the dialog shows "null".
                        null -> throw NullPointerException()
                        else -> {
                            // Only text that starts with "{" and ends with "}" is handed to Gson;
                            // anything else is shown raw.
                            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                                val fromJson = Gson().fromJson(pResult, Input.HasilKirimData::class.java)
                                when (fromJson.rc) {
                                    // Only rc 0 closes the screen; any other code leaves it open
                                    // with the server's message.
                                    0 -> finish()
                                    else -> alert {
                                        this.title = "Error"
                                        this.message = fromJson.msg
                                        this.isCancelable = false
                                        positiveButton("OK") { }
                                    }.show()
                                }
                            } else {
                                alert {
                                    this.title = "Parse Error"
                                    this.message = pResult
                                    this.isCancelable = false
                                    positiveButton("OK") { }
                                }.show()
                            }
                        }
                    }
                } catch (ex: Exception) {
                    alert {
                        this.title = "Exception"
                        this.message = "${ex.message}"
                        this.isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                }
            }
        }).execute()
    }

    fun prosesCari() {
        // Clears the list before the request so no stale rows stay visible while waiting.
        lvDataKuota.adapter = null
        if (lvDataKuota == null) {
            return
        }
        val url = "${Utility.alamatWs}HarmetAmbilKuota.aspx"
        val params = mutableListOf(
                Pair("user", getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!),
                Pair("unitup", getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")!!),
                Pair("versi", Utility.getVersion(this.applicationContext, "name"))
        )


        // Uses GET with key "user", where the save and cancel requests send "username".
        CallWS(this, "GET", url, params, true, HarmetAmbilDataSoActivityProsesCariCallWSClosure(this)).execute()
    }

    /**
     * Handles the save response: rc 0 opens SimpanBerhasilDialog, which closes the activity on OK;
     * any other rc opens SimpanGagalDialog with the server's message.
     */
    class KirimSimpanCallWs(val activity: HarmetAmbilDataSoActivity) : CallWSResponse {
        override fun onResult(pContext: Context?, pResult: String?) {
            try {
                when (pResult) {
                    null -> throw NullPointerException()
                    else -> {
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val fromJson = Gson().fromJson(pResult, Input.HasilKirimData::class.java)
                            when (fromJson.rc) {
                                // The server's `msg` is passed as the saved count that the success
                                // text shows.
                                0 -> activity.alert(SimpanBerhasilDialog(activity,fromJson.msg)).show()
                                else -> activity.alert(SimpanGagalDialog(fromJson)).show()
                            }
                        } else {
                            activity.alert {
                                this.title = "Parse Error"
                                this.message = pResult
                                this.isCancelable = false
                                positiveButton(activity.getString(R.string.txt_ok)) { }
                            }.show()
                        }
                    }
                }
            } catch (ex: Exception) {
                activity.alert {
                    this.title = "Exception"
                    this.message = "${ex.message}"
                    this.isCancelable = false
                    positiveButton(activity.getString(R.string.txt_ok)) { }
                }.show()
            }
        }
    }

    /**
     * Handles the fetch response. Each branch, including the catch, sets `activity.adapter`, so
     * the final assignment shows either the new rows or an empty list.
     */
    class ProsesCariCallWs(val activity: HarmetAmbilDataSoActivity) : CallWSResponse {
        override fun onResult(pContext: Context?, pResult: String?) {
            try {
                when (pResult) {
                    null -> throw NullPointerException()
                    else -> {
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val fromJson = Gson().fromJson(pResult, Hasil::class.java)
                            when (fromJson.rc) {
                                // Builds the adapter from `result` without touching the list view
                                // yet; the assignment after the try/catch attaches it.
                                0 -> activity.adapter = harmetDataKuotaListAdapter(activity, fromJson.result)
                                else -> {
                                    activity.adapter = null
                                    activity.alert {
                                        this.title = "Informasi"
                                        this.message = fromJson.msg
                                        this.isCancelable = false
                                        this.positiveButton(activity.getString(R.string.txt_ok)) { }
                                    }.show()
                                }
                            }

                        } else {
                            activity.adapter = null
                            activity.alert {
                                this.title = "Parse Error"
                                this.message = pResult
                                this.isCancelable = false
                                this.positiveButton(activity.getString(R.string.txt_ok)) { }
                            }.show()
                        }
                    }
                }
            } catch (ex: Exception) {
                activity.adapter = null
                activity.alert {
                    this.title = "Exception"
                    this.message = "${ex.message}"
                    this.isCancelable = false
                    this.positiveButton(activity.getString(R.string.txt_ok)) { }
                }.show()
            }
            // Runs after the try/catch on every path, so a failure clears the list instead of
            // leaving old rows.
            activity.lvDataKuota.adapter = activity.adapter
        }
    }

    /**
     * Gson target for the fetch response: `rc` 0 means success, `msg` carries the server text and
     * `result` holds the rows.
     */
    class Hasil(val rc: Int, val msg: String, val result: List<harmetDaftarData>)
}
