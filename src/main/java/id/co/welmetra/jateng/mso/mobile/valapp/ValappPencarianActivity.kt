/*
 * Searches by keyword and lists the matching records, then opens a detail screen for the record
 * the user taps. The button listener checks the keyword, and prosesCari clears the list and sends
 * a GET request through CallWS with the keyword and the app's version code. The CallWSResponse
 * callback reads the raw reply into Hasil with Gson. When rc is 0 it fills the list and wires the
 * row taps; every other outcome shows a non-cancelable alert, and only the exception alert closes
 * the screen.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ListView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_valapp_pencarian.*
import org.jetbrains.anko.alert

class ValappPencarianActivity : AppCompatActivity() {
    /**
     * Gson fills this by matching JSON keys to these property names, so rc, msg and result must
     * match the server's field names; rc 0 means success.
     */
    class Hasil(val rc: Int, val msg: String, val result: List<ValappDaftarPencarian>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valapp_pencarian)
        supportActionBar!!.title = "VALAPP"

        findViewById<Button>(R.id.btnCari).setOnClickListener {
            // Only a zero-length field is rejected; text such as a single space has length 1 and
            // is sent as the keyword.
            if (edtIdpelCari.text.length > 0) {
                prosesCari(edtIdpelCari.text.toString())
            } else {
                alert {
                    title = "Error"
                    message = "Keyword pencarian tidak boleh kosong"
                    isCancelable = false

                    positiveButton("OK") {
                    }
                }.show()
            }
        }
    }

    fun prosesCari(keyword: String) {
        var l : List<ValappDaftarPencarian> = emptyList()

        // An empty adapter is installed before the request, so old results vanish at once and a
        // failed search leaves the list empty.
        lvHasilPencarian.adapter = ValappCariListAdapter(applicationContext, l)

        // The request is built and sent only when the layout contains this list view.
        if (findViewById<ListView>(R.id.lvHasilPencarian) != null) {
            val baseUrl = Utility.getAlamatWsValapp() + "atadirac.aspx"

            val params = mutableListOf("idpel" to keyword,
                    "versi" to Utility.getVersion(applicationContext, "code"))

            // The callback receives a context and the raw response text, which may be null.
            val ws = CallWS(this, "GET", baseUrl, params, true, object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {

                        // A null reply is sent to the catch block below, so it ends in the closing
                        // exception alert.
                        if (pResult == null) throw NullPointerException()

                        // This checks only that the text begins with an opening brace and ends
                        // with a closing one. Other text, such as an HTML error page, is shown raw
                        // under "Parse Error", while a reply that passes but is invalid JSON makes
                        // Gson throw.
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val gson = Gson()
                            val hasil = gson.fromJson(pResult, Hasil::class.java)

                            if (hasil.rc == 0) {
                                if (findViewById<ListView>(R.id.lvHasilPencarian) != null) {
                                    val l = hasil.result

                                    if (pContext == null) throw NullPointerException()

                                    // The adapter is built from the callback's context, which must
                                    // not be null at this point.
                                    val a = ValappCariListAdapter(pContext, l)
                                    lvHasilPencarian.adapter = a

                                    // Each tap reads the row at pos from adapter a and copies nine
                                    // of its fields into the intent, so the extra keys must match
                                    // what ValappInfoActivity reads.
                                    lvHasilPencarian.setOnItemClickListener { adapterView, view, pos, l ->
                                        val i = Intent(applicationContext, ValappInfoActivity::class.java)
                                        i.putExtra("idpel", (a.getItem(pos) as ValappDaftarPencarian).getIdpel())
                                        i.putExtra("nama", (a.getItem(pos) as ValappDaftarPencarian).getNama())
                                        i.putExtra("alamat", (a.getItem(pos) as ValappDaftarPencarian).getAlamat())
                                        i.putExtra("tarifdaya", (a.getItem(pos) as ValappDaftarPencarian).getTarifdaya())
                                        i.putExtra("fakm", (a.getItem(pos) as ValappDaftarPencarian).getFakm())
                                        i.putExtra("tglvalidasi", (a.getItem(pos) as ValappDaftarPencarian).getTglValidasi())
                                        i.putExtra("uservalidasi", (a.getItem(pos) as ValappDaftarPencarian).getUserValidasi())
                                        i.putExtra("lat", (a.getItem(pos) as ValappDaftarPencarian).getLat())
                                        i.putExtra("lng", (a.getItem(pos) as ValappDaftarPencarian).getLng())

                                        startActivity(i)
                                    }
                                }
                            } else {
                                // A non-zero rc shows the server's msg, and the screen stays open
                                // so the user can search again.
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
                    } catch (e: Exception) {
                        // Any exception, including Gson failures and the null reply above, lands
                        // here, and pressing OK finishes this activity.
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

            // Nothing is sent until execute is called, and the results reach the screen only
            // through onResult above.
            ws.execute()
        }
    }
}
