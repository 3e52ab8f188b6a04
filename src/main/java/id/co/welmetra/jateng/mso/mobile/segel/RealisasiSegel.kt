/*
 * Shows a screen where the user picks a start and end date, then asks a web service for seal
 * records in that range and lists them. onCreate shows the stored username, sets both date buttons
 * to today and wires two date pickers that share one Calendar. The process button calls prosesCari
 * only when the device is online. prosesCari sends the version, username and both button texts
 * through CallWS, then parses the JSON reply into HasilSegel with Gson. It either fills the
 * ListView or shows a dialog.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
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

/**
 * Name of the shared preferences file; both onCreate and prosesCari read "username" from it,
 * falling back to an empty string.
 */
val PREFS_NAME = "AppProperties"

class RealisasiSegel : AppCompatActivity() {

    /**
     * Gson fills these fields by name from the reply. An rc of 0 means success and result holds
     * the rows; any other rc shows msg to the user.
     */
    class HasilSegel(val rc: Int, val msg: String, val result: List<DaftarDataSegel>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realisasi_segel)
        supportActionBar!!.title = "SEGEL"

        findViewById<TextView>(R.id.txtUnitUser).setText(getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE
        ).getString("username",""))

        /**
         * The button text is the query value itself: prosesCari sends these labels as tgl1 and
         * tgl2, so both start as today's date in dd.MM.yyyy.
         */
        findViewById<Button>(R.id.btnAwal).setText(SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis()))
        findViewById<Button>(R.id.btnAkhir).setText(SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis()))

        /**
         * Both listeners and both dialogs share this one Calendar, so after a start date is
         * picked, the end-date dialog opens on that same day rather than on its own button's date.
         */
        val cal = Calendar.getInstance()
        /**
         * monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged before the
         * formatted date replaces the button label.
         */
        val dateAwal = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            findViewById<Button>(R.id.btnAwal).setText(sdf.format(cal.time))
        }
        val dateAkhir = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            findViewById<Button>(R.id.btnAkhir).setText(sdf.format(cal.time))
        }

        findViewById<Button>(R.id.btnAwal).setOnClickListener {
            DatePickerDialog(this, dateAwal, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
        }
        findViewById<Button>(R.id.btnAkhir).setOnClickListener {
            DatePickerDialog(this, dateAkhir, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
        }
        findViewById<Button>(R.id.btnProses).setOnClickListener {
            // Checks connectivity first; when offline, only a short toast appears and no request
            // is made.
            if(Utility.isOnline(this)) {
                prosesCari()
            }
            else {
                val toast: Toast = Toast.makeText(this, "Anda berada diluar Jangkauan Internet", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    fun prosesCari() {
        val lv = findViewById<ListView>(R.id.lvSegel)
        // Clearing the adapter first keeps old rows from staying visible while the new request
        // runs or after it fails.
        lv.adapter = null

        val alamatWs = Utility.getAlamatWs() + "SegelDafLap.aspx"
        val username = getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE
        ).getString("username","")!!
        val dataSend = mutableListOf<Pair<String,String>>(
                Pair("versi", Utility.getVersion(applicationContext,"name")),
                Pair("username", username),
                Pair("tgl1", findViewById<Button>(R.id.btnAwal).text.toString()),
                Pair("tgl2", findViewById<Button>(R.id.btnAkhir).text.toString())
        )
        // onResult receives the raw reply text later, after execute, not during this call.
        val webCall = CallWS(this, "GET", alamatWs, dataSend, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult != null) {
                        // Only text wrapped in braces is treated as JSON; anything else is shown
                        // as-is under "Parse Error".
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val hasil: HasilSegel = Gson().fromJson(pResult, HasilSegel::class.java)
                            if (hasil.rc == 0) {
                                if (!findViewById<ListView>(R.id.lvSegel).equals(null)) {
                                    val lvAdapter = DataSegelListAdapter(pContext!!, hasil.result)
                                    findViewById<ListView>(R.id.lvSegel).adapter = lvAdapter
                                }
                            } else {
                                alert {
                                    title = "Informasi"
                                    message = hasil.msg
                                    setCancelable(false)
                                    positiveButton("OK") { }
                                }.show()
                            }
                        } else {
                            alert {
                                title = "Parse Error"
                                message = pResult
                                setCancelable(false)
                                positiveButton("OK") { }
                            }.show()
                        }
                    } else {
                        // A null reply is thrown so it reaches the same catch dialog as parse
                        // failures.
                        throw NullPointerException()
                    }
                } catch (ex: Exception) {
                    alert {
                        title = "Exception CARI"
                        message = ex.message.toString()
                        setCancelable(false)
                        // Unlike the other dialogs, confirming this one closes the activity.
                        positiveButton("OK") { finish() }
                    }.show()
                }
            }
        })
        webCall.execute()
    }
}
