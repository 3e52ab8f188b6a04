/*
 * Lets the user pick a start and end date, then queries a web service for the records of the
 * stored unit in that range and lists them. onCreate reads the unit label from shared preferences
 * and sets both date buttons to today in dd.MM.yyyy. It also wires date pickers that write the
 * chosen date back as button text, so the button texts are the only date state. prosesCari sends
 * them as tgl1 and tgl2, parses the JSON reply into HasilP2TL, and either fills the list or shows
 * an alert.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.alert

class RealisasiP2TL : AppCompatActivity() {
    /**
     * Preferences file whose "unit" key is read here in onCreate and again on every search.
     */
    val PREFS_NAME = "AppProperties"


    /**
     * Gson target for the reply: rc 0 means success and result feeds the list adapter; any other
     * rc shows msg.
     */
    class HasilP2TL(val rc:Int, val msg:String, val result:List<DaftarDataP2tl>){}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realisasi_p2_tl)
        supportActionBar!!.setTitle("P2TL")

        val txtUnit = findViewById(R.id.txtUnit) as TextView
        val sharPref = getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
        txtUnit.text = sharPref.getString("unit","")

        var btnAwal = findViewById(R.id.btnAwal) as Button
        // Uses the default locale, while the pickers format with Locale.US.
        btnAwal.text = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())
        var btnAkhir = findViewById(R.id.btnAkhir) as Button
        btnAkhir.text = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())

        // Both pickers share this one Calendar, so choosing a start date also moves where the end
        // picker opens: picking 5 March as start makes the end picker open on 5 March.
        val cal = Calendar.getInstance()

        // Picker months are 0-based, as is Calendar.MONTH, so they pass straight through; day 5
        // with month index 2 formats as "05.03." plus the year and becomes tgl1.
        val dateAwal = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val myFormat = "dd.MM.yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            val btnAwal = findViewById(R.id.btnAwal) as Button
            btnAwal.text = sdf.format(cal.time)
        }
        // Same as the start listener, but its text becomes tgl2.
        val dateAkhir = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val myFormat = "dd.MM.yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            val btnAkhir = findViewById(R.id.btnAkhir) as Button
            btnAkhir.text = sdf.format(cal.time)
        }
        var btnAwalx = findViewById(R.id.btnAwal) as Button
        btnAwalx.setOnClickListener {
            DatePickerDialog(this@RealisasiP2TL, dateAwal, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
        }
        var btnAkhirx = findViewById(R.id.btnAkhir) as Button
        btnAkhirx.setOnClickListener {
            DatePickerDialog(this@RealisasiP2TL, dateAkhir, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
        }

        var btnProses = findViewById(R.id.btnProses) as Button
        btnProses.setOnClickListener {
            prosesCari()
        }
    }

    fun prosesCari() {
        var adapter : DataP2TLListAdapter? = null
        var lv = findViewById(R.id.lvP2TL) as ListView
        // Clears the previous results first, so any failed search leaves the list empty.
        lv.adapter = null
        val url = Utility.alamatWs+"lt2ppaker.aspx"
        // Dates go out exactly as shown on the buttons in dd.MM.yyyy; a missing unit is sent as an
        // empty string.
        var param = mutableListOf<Pair<String,String>>("versi" to Utility.getVersion(applicationContext,"name"),
                "unit" to getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit","")!!,
                "tgl1" to (findViewById(R.id.btnAwal) as Button).text.toString(),
                "tgl2" to (findViewById(R.id.btnAkhir) as Button).text.toString()
        )
        CallWS(this@RealisasiP2TL,"GET",url,param,true,object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    // Only text starting with "{" and ending with "}" is parsed; anything else,
                    // including an empty reply, is shown as a Parse Error. A null reply throws
                    // here and lands in the catch below.
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val gson = Gson()
                        val hasil = gson.fromJson(pResult,HasilP2TL::class.java)
                        // On rc 0 a new adapter built from result replaces the list content;
                        // otherwise the list stays cleared.
                        when (hasil.rc) {
                            0 -> {
                                if (!(findViewById(R.id.lvP2TL) as ListView).equals(null)) {
                                    adapter = DataP2TLListAdapter(pContext!!, hasil.result)
                                    var lv = findViewById(R.id.lvP2TL) as ListView
                                    lv.adapter = adapter
                                }
                            }
                            else -> {
                                alert {
                                    title = "Error"
                                    message = hasil.msg
                                    isCancelable = false
                                    positiveButton("OK") {  }
                                }.show()
                            }
                        }
                    } else {
                        alert {
                            title = "Parse Error"
                            message = pResult.toString()
                            isCancelable = false
                            positiveButton("OK") {  }
                        }.show()
                    }
                } catch (e:Exception) {
                    // Any exception, such as malformed JSON, ends here; unlike the other alerts,
                    // pressing OK closes this screen.
                    alert {
                        title = "Exception CARI"
                        message = e.message.toString()
                        isCancelable = false
                        positiveButton("OK") { finish() }
                    }.show()
                }
            }
        }).execute()
    }
}
