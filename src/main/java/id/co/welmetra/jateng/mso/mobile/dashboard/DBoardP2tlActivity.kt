/*
 * Shows a P2TL search screen that lets the user pick a start date and an end date, then lists the
 * records that a web service returns for the stored unit and that date range. Both date buttons
 * start at today's date. Their text is the date value sent, so a pick changes the query only by
 * rewriting a button's label. prosesCari builds the GET parameters, hands them to CallWS, and
 * handles the reply in a callback. It parses JSON into HasilP2TL, fills the ListView when rc is 0,
 * and otherwise shows an alert.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.p2tl.DaftarDataP2tl
import id.co.welmetra.jateng.mso.mobile.p2tl.DataP2TLListAdapter
import org.jetbrains.anko.alert
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DBoardP2tlActivity : AppCompatActivity() {

    /**
     * Name of the private shared-preferences file; the "unit" entry is read from it for the header
     * and again for every request.
     */
    val PREFS_NAME = "AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_d_board_p2tl)
        supportActionBar!!.setTitle("P2TL")

        val txtUnit = findViewById<TextView>(R.id.txtUnit)
        val pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Falls back to an empty string when no unit is stored, which leaves the header blank.
        txtUnit.setText(pref.getString("unit", ""))

        val btnAwal = findViewById<Button>(R.id.btnAwal)
        // The label is the date in dd.MM.yyyy form, so searching without opening a picker covers
        // only today.
        btnAwal.setText(SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis()))
        val btnAkhir = findViewById<Button>(R.id.btnAkhir)
        btnAkhir.setText(SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis()))


        // Both date pickers share one calendar
        val cal = Calendar.getInstance()
        // p1 is the year, p2 the zero-based month and p3 the day. A month index of 0 is written as
        // 01 by the MM pattern.
        val dateAwal = object : DatePickerDialog.OnDateSetListener{
            override fun onDateSet(p0: DatePicker?, p1: Int, p2: Int, p3: Int) {
                cal.set(Calendar.YEAR, p1)
                cal.set(Calendar.MONTH, p2)
                cal.set(Calendar.DAY_OF_MONTH, p3)
                var dt = SimpleDateFormat("dd.MM.yyyy", Locale.US)
                val btnAwal = findViewById<Button>(R.id.btnAwal)
                btnAwal.setText(dt.format(cal.time))
            }
        }
        // Writes into the same cal as dateAwal, so whichever date was picked last becomes the
        // shared state.
        val dateAkhir = object : DatePickerDialog.OnDateSetListener{
            override fun onDateSet(p0: DatePicker?, p1: Int, p2: Int, p3: Int) {
                cal.set(Calendar.YEAR, p1)
                cal.set(Calendar.MONTH, p2)
                cal.set(Calendar.DAY_OF_MONTH, p3)
                var dt = SimpleDateFormat("dd.MM.yyyy", Locale.US)
                val btnAkhir = findViewById<Button>(R.id.btnAkhir)
                btnAkhir.setText(dt.format(cal.time))
            }
        }

        findViewById<Button>(R.id.btnAwal).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Opens at cal's current value: today at first, then the date picked last in
                // either dialog.
                DatePickerDialog(this@DBoardP2tlActivity, dateAwal, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
            }
        })

        findViewById<Button>(R.id.btnAkhir).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                DatePickerDialog(this@DBoardP2tlActivity, dateAkhir, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
            }
        })

        findViewById<Button>(R.id.btnProses).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                prosesCari()
            }
        })
    }

    /**
     * Clears the list, sends unit, version and both dates to the service, then repopulates the
     * list or reports an error from the callback.
     */
    fun prosesCari(){
        val lvP2TL = findViewById<ListView>(R.id.lvP2TL)
        // Dropping the old adapter first means a failed or rejected search leaves the list empty
        // instead of showing the previous results.
        lvP2TL.adapter = null

        val url = Utility.getAlamatWs() + "lt2ppaker.aspx"

        // The dates are taken from the button labels in dd.MM.yyyy form. The cast makes the unit
        // pair fit the list's non-null String type.
        var param: MutableList<Pair<String, String>> = mutableListOf(
                "versi" to Utility.getVersion(applicationContext, "name"),
                ("unit" to getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")) as Pair<String, String>,
                "tgl1" to findViewById<Button>(R.id.btnAwal).text.toString(),
                "tgl2" to findViewById<Button>(R.id.btnAkhir).text.toString()
        )

        // The reply arrives in onResult, where every branch either fills the list or shows a
        // dialog.
        CallWS(this, "GET", url, param, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    // Turning a null reply into an exception routes it to the catch block, whose
                    // dialog closes the screen.
                    if (pResult == null){
                        throw NullPointerException()
                    }

                    // Only text wrapped in braces is treated as JSON. Any other reply is shown
                    // unparsed in the Parse Error dialog.
                    if ((pResult?.startsWith("{") == true && pResult?.endsWith("}") == true)) {
                        var gson = Gson()
                        var hasil = gson.fromJson(pResult, HasilP2TL::class.java)

                        // rc 0 means success and result becomes the list's data. Any other rc
                        // shows the service's msg and leaves the list empty.
                        if (hasil.rc == 0) {
                            var adp: DataP2TLListAdapter? = null
                            val lvP2TL = findViewById<ListView>(R.id.lvP2TL)
                            if(!lvP2TL.equals(null)) {
                                var mn: List<DaftarDataP2tl> = hasil.result
                                if (pContext == null) {
                                    throw NullPointerException()
                                }
                                adp = DataP2TLListAdapter(pContext, mn)
                                val lvP2TL = findViewById<ListView>(R.id.lvP2TL)
                                lvP2TL.adapter = adp
                            }
                        }else{
                            alert {
                                title = "Error"
                                message = hasil.msg
                                isCancelable = false
                                positiveButton("OK") {
                                }
                            }.show()
                        }
                    } else {
                        alert {
                            title = "Parse Error"
                            message = pResult
                            isCancelable = false
                            positiveButton("OK") {
                            }
                        }.show()
                    }
                } catch (ex: Exception) {
                    // Any failure (a null reply, a Gson error, a missing context) lands here, and
                    // pressing OK finishes the activity, unlike the other two dialogs.
                    alert {
                        title = "Exception CARI"
                        message = ex.message.toString()
                        isCancelable = false
                        positiveButton("OK") {
                            finish()
                        }
                    }.show()
                }
            }
        }).execute()
    }

    /**
     * Gson target for the reply; the JSON keys rc, msg and result map onto these properties by
     * name.
     */
    class HasilP2TL (val rc: Int, val msg: String, val result: List<DaftarDataP2tl>)
}
