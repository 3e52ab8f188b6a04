/*
 * Shows a screen where the user picks a start date and an end date, then fetches records for that
 * range from a web service and lists them. onCreate shows the stored username, sets both date
 * buttons to today and links each button to a DatePickerDialog. Each dialog writes the chosen date
 * back as that button's text. The Proses button checks connectivity and then calls prosesCari,
 * which sends the two button texts as the query dates in a GET through CallWS. The JSON reply is
 * parsed with Gson into HasilYantek; an rc of 0 fills the list, and any other outcome raises an
 * alert dialog.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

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
 * Shared preferences file name; onCreate and prosesCari both read the stored username from it.
 */
val PREFS_NAME = "AppProperties"

class Realisasi_yantek : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realisasi_yantek)

        supportActionBar!!.setTitle("YANTEK")

        val settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val username = settings.getString("username", "")
        val txtUnitUser = findViewById<TextView>(R.id.txtUnitUser)
        txtUnitUser.setText(username)

        // mengatur judul tanggal
        val btnAwal = findViewById<Button>(R.id.btnAwal)
        // The button text is the only place the chosen date is kept, because prosesCari sends
        // these strings as tgl1 and tgl2, so the dd.MM.yyyy pattern is repeated in both listeners.
        btnAwal.setText(SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis()));
        val btnAkhir = findViewById<Button>(R.id.btnAkhir)
        btnAkhir.setText(SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis()));

        // mengatur tanggal
        val cal = Calendar.getInstance()

        // Copies the picker's year, zero-based month and day into the shared Calendar, then
        // formats it onto the start button; the zero-based month matches Calendar.MONTH, so no
        // offset is needed.
        val dateAwal = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            val myFormat = "dd.MM.yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)

            // nempilkan tanggal
            val btnAwal = findViewById<Button>(R.id.btnAwal)
            btnAwal.text = sdf.format(cal.time)
        }

        val dateAkhir = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            val myFormat = "dd.MM.yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)

            // nempilkan tanggal
            val btnAkhir = findViewById<Button>(R.id.btnAkhir)
            btnAkhir.text = sdf.format(cal.time)
        }

        val btnTglAwal = findViewById<Button>(R.id.btnAwal)
        btnTglAwal.setOnClickListener {
            // Opens on the shared Calendar's current values, which are today until a date has been
            // picked in either dialog.
            DatePickerDialog(this@Realisasi_yantek, dateAwal,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
        }

        val btnTglAkhir = findViewById<Button>(R.id.btnAkhir)
        btnTglAkhir.setOnClickListener {
            DatePickerDialog(this@Realisasi_yantek, dateAkhir,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
        }

        val btnProses = findViewById<Button>(R.id.btnProses)
        btnProses.setOnClickListener {
            // The service is called only when Utility.isOnline returns true; otherwise a short
            // toast is shown and nothing else changes.
            if (Utility.isOnline(this@Realisasi_yantek)) {
                prosesCari()
            } else {
                val message = "Anda berada diluar Jangkauan Internet"
                val toast = Toast.makeText(this@Realisasi_yantek, message, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    fun prosesCari() {
        val lvYantek = findViewById<ListView>(R.id.lvYantek)
        // Clears the old results before the request, so they do not stay on screen while waiting
        // or after a failed or rejected call.
        lvYantek.setAdapter(null)

        val url = "${Utility.getAlamatWs()}YantekDafLap.aspx"

        val settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val username = settings.getString("username", "")!!

        val btnAwal = findViewById<Button>(R.id.btnAwal)
        val btnAkhir = findViewById<Button>(R.id.btnAkhir)

        // Query parameters: the app version name, the stored username, and both dates exactly as
        // the buttons display them.
        val args = mutableListOf(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "username" to username,
            "tgl1" to btnAwal.text.toString(),
            "tgl2" to btnAkhir.text.toString()
        )

        val callWS = CallWS(
            this@Realisasi_yantek,
            "GET",
            url,
            args,
            true,
            object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // A quick shape check before Gson parsing; any reply not wrapped in braces
                        // is shown raw in a Parse Error dialog.
                        if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                            val gson = Gson()
                            val hasil: HasilYantek = gson.fromJson(pResult, HasilYantek::class.java)
                            // Only rc 0 builds an adapter from result; any other code shows the
                            // server's msg in an alert.
                            if (hasil.rc.equals(0)) {
                                val lvYantek = findViewById<ListView>(R.id.lvYantek)
                                if (!lvYantek.equals(null)) {
                                    val hasilTugas = hasil.result
                                    val dataKirim = DataYantekListAdapter(pContext!!, hasilTugas)
                                    lvYantek.setAdapter(dataKirim)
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
                                message = pResult
                                isCancelable = false

                                positiveButton("OK") { }
                            }.show()
                        }
                    } catch (e: Exception) {
                        // Catches failures from parsing or adapter building, including the
                        // exception raised by the !! checks when pResult or pContext is null;
                        // pressing OK closes the activity with finish.
                        alert {
                            title = "Exception CARI"
                            message = e.message.toString()
                            isCancelable = false

                            positiveButton("OK") { finish() }
                        }.show()
                    }
                }
            }
        )
        callWS.execute()
    }

    /**
     * Gson fills these fields by name, so rc, msg and result must match the keys in the service's
     * JSON.
     */
    class HasilYantek (
        val rc: Int,
        val msg: String,
        val result: List<DaftarDataYantek>
    )
}
