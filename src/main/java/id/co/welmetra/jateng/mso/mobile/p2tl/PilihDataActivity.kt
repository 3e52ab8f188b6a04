/*
 * Lets the user pick an entry from a spinner loaded from one web-service call, then search a
 * second endpoint with that entry's nomorto and list the returned DaftarData rows. Tapping a row
 * opens Input with the row's fields. State is shared through vNomorSO: the spinner listener writes
 * it, and the button, the swipe refresh and the row taps read it. Until the spinner has loaded and
 * reported a selection, vNomorSO is empty, so a search started before then sends an empty keyword.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert

/**
 * Covers the inner sfreshEntri in the refresh listener, which shadows the outer val of the same
 * name.
 */
@Suppress("NAME_SHADOWING")
class PilihDataActivity : AppCompatActivity() {

  val PREFS_NAME = "AppProperties"
  /**
   * Written only by the spinner listener and read when each search starts and when each row is
   * tapped.
   */
  var vNomorSO = ""

  /**
   * Gson target for the search response: rc 0 means success and fills the list from result, and
   * any other rc shows msg in an error dialog.
   */
  class Hasil(
    val rc: Int,
    val msg: String,
    val result: List<DaftarData>
  )

  /**
   * Gson target for the spinner response, with the same rc and msg handling as Hasil.
   */
  class HasilSP(
    val rc: Int,
    val msg: String,
    val result: List<SPDaftarData>
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pilih_data)

    supportActionBar!!.title = "P2TL"

    /**
     * The request completes through a callback, so the spinner adapter is set after the listener
     * below is attached.
     */
    prosesCariSP()

    /* proses spinner */

    val spinnere = findViewById<Spinner>(R.id.spinnere)
    spinnere.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The cast relies on the adapter set in prosesCariSP, whose items are SPDaftarData
        // entries.
        vNomorSO = (spinnere.adapter.getItem(position) as SPDaftarData).nomorto
      }

      override fun onNothingSelected(parent: AdapterView<*>) {
        vNomorSO = (spinnere.adapter.getItem(0) as SPDaftarData).nomorto
      }
    }

    val btnPilih = findViewById<Button>(R.id.btnPilih)
    btnPilih.setOnClickListener(object: View.OnClickListener {
      override fun onClick(view: View?) {
        prosesCari(vNomorSO)
      }
    })

    val sfreshEntri = findViewById<SwipeRefreshLayout>(R.id.sfreshEntriP2TL)
    sfreshEntri.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
      override fun onRefresh() {
        // The spinner is cleared right after the request starts, not when its result arrives.
        prosesCari(vNomorSO)

        val sfreshEntri = findViewById<SwipeRefreshLayout>(R.id.sfreshEntriP2TL)
        sfreshEntri.isRefreshing = false
      }
    })

  }

  /**
   * Empties the list before the request so earlier rows are not shown under a new search. It sends
   * the keyword as "idpel" along with the app's version name.
   */
  fun prosesCari(keyword: String) {
    var adapter: DataListAdapter? = null
    val lvdata = findViewById<ListView>(R.id.lvData)
    lvdata.adapter = null

    if (findViewById<ListView>(R.id.lvData) != null) {
      val urlPath = "atadteg.aspx"
      val url = Utility.alamatWs + urlPath
      val args = mutableListOf("idpel" to keyword, "versi" to Utility.getVersion(this.applicationContext, "name"))
      CallWS(this, "GET", url, args, true, object : CallWSResponse {
          override fun onResult(pContext: Context?, pResult: String?) {
            try {
              // A body that does not both start with "{" and end with "}" is shown raw as a parse
              // error. A null body throws inside the try and ends in the "Exception CARI" dialog.
              if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val hasil: Hasil = Gson().fromJson(pResult, Hasil::class.java)
                if (hasil.rc == 0) {
                  if (findViewById<ListView>(R.id.lvData) != null) {

                    // This adapter is kept in the outer variable, which the click listener below
                    // reads to resolve the tapped position.
                    adapter = DataListAdapter(pContext!!, hasil.result)
                    val lvData = findViewById<ListView>(R.id.lvData)
                    lvData.adapter = adapter

                    // onclick listview
                    findViewById<ListView>(R.id.lvData).onItemClickListener = object: AdapterView.OnItemClickListener {
                      override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // vNomorSO is read at tap time, so changing the spinner after a search
                        // changes the nomorto sent with rows from that search.
                        val userScreen = Intent(applicationContext, Input::class.java)

                        userScreen.putExtra("idpel", (adapter!!.getItem(position) as DaftarData).idpel)
                        userScreen.putExtra("nomorto", vNomorSO)
                        userScreen.putExtra("nometer", (adapter!!.getItem(position) as DaftarData).nometer)
                        userScreen.putExtra("nama", (adapter!!.getItem(position) as DaftarData).nama)
                        userScreen.putExtra("alamat", (adapter!!.getItem(position) as DaftarData).alamat)
                        userScreen.putExtra("tarifdaya", (adapter!!.getItem(position) as DaftarData).tarifdaya)
                        userScreen.putExtra("gdtiang", (adapter!!.getItem(position) as DaftarData).gdtiang)
                        userScreen.putExtra("fakm", (adapter!!.getItem(position) as DaftarData).fakm)

                        startActivity(userScreen)
                      }
                    }
                  }
                } else {
                  alert { // AlertBuilder<DialogInterface>
                    title = "Error"
                    message = hasil.msg
                    isCancelable = false
                    positiveButton("OK") {

                    }
                  }.show()
                }
              } else {
                alert { // AlertBuilder<DialogInterface>
                  title = "Parse Error"
                  message = pResult
                  isCancelable = false
                  positiveButton("OK") {

                  }
                }.show()
              }
            } catch (e: Exception) {
              // This is the only dialog whose OK button closes the activity. It covers JSON parse
              // failures, the null body and any other exception in this callback.
              alert { // AlertBuilder<DialogInterface>
                title = "Exception CARI"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") {
                  finish()
                }
              }.show()
            }
          }
        }
      ).execute()
    }

  }

  fun prosesCariSP() {
    // Assigned only inside the callback, once a body has passed the brace check.
    lateinit var hasil: HasilSP
    if (findViewById<Spinner>(R.id.spinnere) != null) {
      val urlPath = "rodnevot.aspx"
      val url = Utility.alamatWs + urlPath
      val sharedPref = getSharedPreferences(PREFS_NAME, 0)
      // The username saved under "AppProperties" is sent, or an empty string if none is stored.
      // The cast below fits the possibly nullable value into the String pair type that args
      // expects.
      val username = sharedPref.getString("username", "")
      @Suppress("UNCHECKED_CAST")
      val args = mutableListOf(("username" to username) as Pair<String, String>)
      CallWS(this, "GET", url, args, true, object : CallWSResponse {
          override fun onResult(pContext: Context?, pResult: String?) {
            // The same brace check as in prosesCari, but with no try around it, so an exception
            // here is not turned into a dialog.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
              hasil = Gson().fromJson(pResult, HasilSP::class.java)
              if (hasil.rc == 0) {
                // spinner items are the SPDaftarData entries themselves
                val adapterTahun = SPDataListAdapter(pContext!!, hasil.result)
                val spinnere = findViewById<Spinner>(R.id.spinnere)
                // Setting the adapter is what gives the spinner listener in onCreate items to read
                // from.
                spinnere.adapter = adapterTahun
              } else {
                alert { // AlertBuilder<DialogInterface>
                  title = "Error"
                  message = hasil.msg
                  isCancelable = false
                  positiveButton("OK") {

                  }
                }.show()
              }
            } else {
              alert { // AlertBuilder<DialogInterface>
                title = "Parse Error"
                message = pResult
                isCancelable = false
                positiveButton("OK") {

                }
              }.show()
            }
          }
        }
      ).execute()
    }
  }

}
