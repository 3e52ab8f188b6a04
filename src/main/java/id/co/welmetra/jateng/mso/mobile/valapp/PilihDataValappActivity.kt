/*
 * Looks up records by an IDPEL typed by the user and lets them pick one to open in
 * ValappEntriActivity. A button click checks the input and calls prosesCari, which sends a GET
 * through CallWS with the IDPEL and the app version code. The callback parses the JSON reply into
 * Hasil, and on success fills lvData with a ValappDataListAdapter. Tapping a row passes that row's
 * fields to the entry screen. A reply that is not JSON, a non-zero rc, or an exception each shows
 * a dialog, and the exception dialog also closes this screen.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_pilih_data_valapp.*
import org.jetbrains.anko.alert

class PilihDataValappActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pilih_data_valapp)

        btnPilih.setOnClickListener {

            // Only empty text is rejected, so input made only of spaces is still sent as the
            // keyword.
            if (edtIdpelPilih.text.isNotEmpty()) {

                prosesCari(edtIdpelPilih.text.toString())
            } else {

                alert {
                    title = "Error"
                    message = "IDPEL tidak boleh kosong"
                    isCancelable = false
                    positiveButton("OK") {

                    }
                }.show()
            }

        }

    }

    fun prosesCari(keyword: String) {

        // The request is sent only when the synthetic list view resolves to a view in the inflated
        // layout.
        if (lvData != null) {

            val url = Utility.alamatWsValapp + "atadteg.aspx"

            // The query sends two parameters, idpel (the keyword) and versi (the "code" value from
            // Utility.getVersion), and the reply arrives in onResult.
            CallWS(this@PilihDataValappActivity, "GET", url, mutableListOf("idpel" to keyword, "versi" to Utility.getVersion(applicationContext, "code")), true, object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {

                    try {

                        if (pResult == null) {

                            // A null reply is turned into an exception so that it ends in the
                            // catch dialog, which finishes the activity.
                            throw NullPointerException()
                        }

                        // This is a quick shape check, not full validation: for example, an HTML
                        // error page fails it and its raw text is shown in the Parse Error dialog.
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {

                            val gson = Gson()
                            val hasil = gson.fromJson(pResult, PilihDataValappActivity.Hasil::class.java)

                            // An rc of 0 means success; any other value shows the server's msg.
                            if (hasil.rc == 0) {

                                if (lvData != null) {

                                    val adapter = ValappDataListAdapter(pContext!!, hasil.result)
                                    lvData.adapter = adapter
                                    // The listener reads the tapped row from the same adapter by
                                    // position p2 and casts it to ValappDaftarData before copying
                                    // the five fields as extras.
                                    lvData.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                                        override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

                                            val i = Intent(applicationContext, ValappEntriActivity::class.java)
                                            i.putExtra("idpel", (adapter.getItem(p2) as ValappDaftarData).getIdpel())
                                            i.putExtra("nama", (adapter.getItem(p2) as ValappDaftarData).getNama())
                                            i.putExtra("alamat", (adapter.getItem(p2) as ValappDaftarData).getAlamat())
                                            i.putExtra("tarifdaya", (adapter.getItem(p2) as ValappDaftarData).getTarifdaya())
                                            i.putExtra("fakm", (adapter.getItem(p2) as ValappDaftarData).getFakm())
                                            startActivity(i)
                                        }

                                    })

                                }
                            } else {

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

                        // Any failure, including malformed JSON inside braces, shows the exception
                        // message, and pressing OK closes this screen.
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
            }).execute()
        }
    }

    /**
     * Gson fills this by field name from the reply: rc is the status, msg is the error text and
     * result holds the rows shown in the list.
     */
    class Hasil(val rc: Int, val msg: String, val result: List<ValappDaftarData>) {

    }
}
