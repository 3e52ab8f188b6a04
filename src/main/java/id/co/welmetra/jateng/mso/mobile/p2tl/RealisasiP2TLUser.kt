/*
 * Lets the user pick a start and an end date, sends them with the stored username and the app
 * version as a GET request to result2ppaker.aspx, and lists the records that come back. onCreate
 * shows the username, sets both date buttons to today and wires the two date pickers and the
 * Proses button. prosesCari reads the dates straight from the button labels, so those labels are
 * the only place the chosen range is kept. The reply is parsed as JSON into HasilP2TL: an rc of 0
 * fills lvP2TL, and any other outcome shows a dialog.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_realisasi_p2_tluser.*
import org.jetbrains.anko.alert
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RealisasiP2TLUser : AppCompatActivity() {

    /**
     * Name of the preferences file that both onCreate and prosesCari read the username from.
     */
    val PREFS_NAME = "AppProperties"

    /**
     * Shape of the JSON reply that Gson fills in: rc 0 marks success, msg is the error text shown
     * otherwise, and result holds the rows handed to the list adapter.
     */
    class HasilP2TL(val rc: Int, val msg: String, val result: List<DaftarDataP2tlUser>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realisasi_p2_tluser)

        supportActionBar!!.title = "P2TL"

        // Display username
        val shPref = getSharedPreferences (PREFS_NAME, Context.MODE_PRIVATE)
        val dutId = shPref.getString("username", "")
        txtUnitUser.text = dutId
        /**
         * Both ends of the range start as today in dd.MM.yyyy, so pressing Proses without picking
         * sends the same day as both tgl1 and tgl2.
         */
        btnAwal.text  = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())
        btnAkhir.text = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())

        // Set Listener untuk DatePicker
        val cal = Calendar.getInstance()
        /**
         * The picker's month is zero-based, like Calendar.MONTH, so it is stored as given and the
         * format adds the one back (month 0 shows as 01). Both listeners write into the same
         * Calendar.
         */
        val dateAwal = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, month)
            cal.set(Calendar.DAY_OF_MONTH, day)

            val formatDate = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            btnAwal.text  = formatDate.format(cal.time)
        }

        /**
         * Same steps as dateAwal, but writes the end-date label.
         */
        val dateAkhir = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, month)
            cal.set(Calendar.DAY_OF_MONTH, day)

            val formatDate = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            btnAkhir.text  = formatDate.format(cal.time)
        }

        btnAwal.setOnClickListener {
            // The dialog opens on the date held in cal, which is today until either button's date
            // is picked.
            DatePickerDialog(this@RealisasiP2TLUser, dateAwal, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
        }

        btnAkhir.setOnClickListener {
            DatePickerDialog(this@RealisasiP2TLUser, dateAkhir, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
        }

        // Button Proses untuk cari data P2TL
        btnProses.setOnClickListener{
                prosesCari()
        }

    }

    /**
     * Clears the list, builds the query from the username, the app version and the two button
     * labels, and hands it to CallWS; the list is refilled only inside onResult.
     */
    fun prosesCari() {

        // Kept so the callback object can reach the activity's views and dialogs, since inside it
        // this refers to the callback.
        val activity = this

        // Hapus adapter lvP2TL sebelum proses cari
        lvP2TL.adapter = null

        // Proses cari data P2TL sesuai username dan tanggal
        val request        = Utility.alamatWs + "result2ppaker.aspx"

        val context        = applicationContext
        val sh             = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val unitAp           = sh.getString("username", "")!!
        // The dates are sent exactly as they appear on the buttons, in dd.MM.yyyy form.
        val hari1 = btnAwal.text.toString()
        val hari2 = btnAkhir.text.toString()

        val parameter = mutableListOf("versi" to Utility.getVersion(context, "name"),
                "username" to unitAp ,
                "tgl1" to hari1 ,
                "tgl2" to hari2
        )

        val callWs = CallWS(this@RealisasiP2TLUser, "GET", request, parameter, true, object: CallWSResponse {

            override fun onResult(pContext: Context?, pResult: String?) {
                try {

                    if (pResult != null) {
                        // Only text that starts with { and ends with } is parsed as JSON; anything
                        // else is shown unchanged in a Parse Error dialog.
                        if ((pResult.startsWith("{")) && (pResult.endsWith("}"))) {
                            val gson = Gson()
                            val hasil = gson.fromJson(pResult, HasilP2TL::class.java)

                            if (hasil.rc == 0) {

                                if (activity.lvP2TL != null) {
                                    // A null pContext throws here and ends in the Exception CARI
                                    // dialog below.
                                    val adapter: DataP2TLUserListAdapter = DataP2TLUserListAdapter(pContext!!, hasil.result)
                                    activity.lvP2TL.adapter = adapter
                                }
                            }
                            else {
                                // The server's msg is shown and the activity stays open for
                                // another search.
                                activity.alert {
                                    title = "Error"
                                    message = hasil.msg
                                    isCancelable = false

                                    positiveButton("OK") {}
                                }.show()

                            }
                        }
                        else {

                            activity.alert {
                                title = "Parse Error"
                                message = pResult
                                isCancelable = false

                                positiveButton("OK") {}
                            }.show()
                        }

                    }
                    else
                        throw NullPointerException()
                }
                catch (e: Exception) {
                    // Any thrown error, including a null reply or bad JSON inside braces, shows
                    // its message and closes the activity when OK is pressed, unlike the two
                    // dialogs above.
                    activity.alert {
                        title = "Exception CARI"
                        message = e.message.toString()
                        isCancelable = false

                        positiveButton("OK") {
                            activity.finish()
                        }
                    }.show()
                }
            }
        }
        )

        callWs.execute()
    }
}
