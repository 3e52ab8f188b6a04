/*
 * Lets the user pick a start and end date, then fetches scanning records for that range from a web
 * service and shows them in a list. onCreate shows the stored username, sets both date buttons to
 * today, wires two date pickers that share one Calendar, and runs prosesCari only when the device
 * is online. prosesCari clears the list, sends the app version, username and both button labels as
 * a GET through CallWS, and parses the JSON reply into HasilYantek. The button labels are the only
 * place the chosen dates are kept, so their text is exactly what the service receives.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.alert

class RealisasiScanning : AppCompatActivity() {

    /**
     * Shared-preferences file read in both onCreate and prosesCari for the "username" entry.
     */
    val PREFS_NAME = "AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realisasi_scanning)

        supportActionBar!!.setTitle("YANTEK")
        supportActionBar!!.hide()

        var txtUser = findViewById(R.id.txtUser) as TextView
        val prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        txtUser?.text = prefs.getString("username", "")

        var btnAwal = findViewById(R.id.btnAwal) as Button
        // Uses the same dd.MM.yyyy pattern as the pickers, so tgl1 and tgl2 have one format
        // whether or not the user opens a picker.
        btnAwal?.text = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())
        var btnAkhir = findViewById(R.id.btnAkhir) as Button
        btnAkhir?.text = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())

        // A single Calendar backs both pickers, so choosing the 5th for Awal makes the Akhir
        // dialog open on that 5th rather than today.
        val cal = Calendar.getInstance()
        val dateAwal = object : DatePickerDialog.OnDateSetListener {
            // DatePicker reports a zero-based month, the same base as Calendar.MONTH, so it is
            // stored without adjustment.
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal!!.set(Calendar.YEAR, year)
                cal!!.set(Calendar.MONTH, monthOfYear)
                cal!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
                val btnAwal = findViewById(R.id.btnAwal) as Button
                btnAwal?.text = sdf.format(cal!!.getTime()!!)
            }
        }
        val dateAkhir = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal!!.set(Calendar.YEAR, year)
                cal!!.set(Calendar.MONTH, monthOfYear)
                cal!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
                val btnAkhir = findViewById(R.id.btnAkhir) as Button
                btnAkhir?.text = sdf.format(cal!!.getTime()!!)
            }
        }

        val btn1 = findViewById(R.id.btnAwal) as Button
        btn1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                DatePickerDialog(this@RealisasiScanning,
                        dateAwal,
                        cal!!.get(Calendar.YEAR),
                        cal!!.get(Calendar.MONTH),
                        cal!!.get(Calendar.DAY_OF_MONTH)).show()
            }
        })

        val btn2 = findViewById(R.id.btnAkhir) as Button
        btn2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                DatePickerDialog(this@RealisasiScanning,
                        dateAkhir,
                        cal!!.get(Calendar.YEAR),
                        cal!!.get(Calendar.MONTH),
                        cal!!.get(Calendar.DAY_OF_MONTH)).show()
            }
        })

        var btnProses = findViewById(R.id.btnProses) as Button
        btnProses.setOnClickListener {
            // When offline, only a toast is shown and no request is made.
            if (Utility.isOnline(this)) {
                prosesCari()
            } else {
                val toast = Toast.makeText(this@RealisasiScanning, "Anda berada diluar Jangkauan Internet", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    fun prosesCari() {
        val lv = findViewById(R.id.lvScanning) as ListView
        // Clears the previous results first, so an error reply or exception leaves the list empty
        // instead of showing stale rows.
        lv!!.adapter = null

        val url = Utility.alamatWs + "HarmetScanNoMeter.aspx"
        val versi = "versi" to Utility.getVersion(applicationContext, "name")
        val prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val username = prefs.getString("username", "")!!
        val btnAwal = findViewById(R.id.btnAwal) as Button
        val btnAkhir = findViewById(R.id.btnAkhir) as Button

        // The dates go out as the button text in day.month.year form; nothing here checks that
        // tgl1 is not after tgl2.
        val params = mutableListOf(versi,
                "username" to username,
                "tgl1" to btnAwal.text.toString(),
                "tgl2" to btnAkhir.text.toString())

        // The reply arrives in onResult with the raw body as pResult; all parsing and UI updates
        // happen in that callback.
        val mWeb = CallWS(this, "GET", url, params, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                val response = pResult
                try {
                    // A null body fails the !! and lands in the catch below. A body not wrapped in
                    // braces is shown verbatim under "Parse Error" instead of being parsed.
                    if (response!!.startsWith("{") && response.endsWith("}")) {
                        val gson = Gson()
                        val hasil = gson.fromJson(response, HasilYantek::class.java)
                        // rc 0 means success; any other value shows the server's msg and leaves
                        // the list empty.
                        if (hasil.rc == 0) {
                            val lsh = hasil.result

                            // Rows are bound only if the list view can still be found in the
                            // current layout.
                            if (findViewById<ListView>(R.id.lvScanning) != null) {
                                val adapter = DataScanningListAdapter(pContext!!, lsh)
                                val lv = findViewById(R.id.lvScanning) as ListView
                                lv.adapter = adapter
                            }
                        } else {
                            alert {
                                title = "Informasi"
                                message = hasil.msg
                                isCancelable = false
                                positiveButton("OK") { }
                            }.show()
                        }
                    } else {
                        alert {
                            title = "Parse Error"
                            message = response
                            isCancelable = false
                            positiveButton("OK") { }
                        }.show()
                    }
                } catch (e: Exception) {
                    // Catches any failure here, including a Gson parse error or a null pContext;
                    // pressing OK closes this screen with finish.
                    alert {
                        title = "Exception CARI"
                        message = e.message.toString()
                        isCancelable = false
                        positiveButton("OK") {
                            finish()
                        }
                    }.show()
                }
            }
        })
        // The request is only sent once execute is called; building CallWS alone does nothing.
        mWeb.execute()
    }

    /**
     * Target of Gson in onResult; rc, msg and result are filled from JSON keys of the same names.
     */
    class HasilYantek(val rc : Int,
                      val msg : String,
                      val result: List<DaftarDataScanning>)
}
