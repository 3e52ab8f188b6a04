/*
 * Shows one report's details passed in through intent extras, loads its photo from a web service,
 * and lets the user approve or reject it by posting JSON to a second service. onCreate fills the
 * text views first, and both CariPhoto and collectData read the report ids back from those views.
 * Approve and reject set the kode field before collectData serializes a Periksa, which kirimData
 * posts. Both service replies must look like a JSON object before Gson parses them; otherwise the
 * raw text or the exception message appears in a non-cancelable alert.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.view.View

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.MyPhoto
import id.co.welmetra.jateng.mso.mobile.function.Utility

import kotlinx.android.synthetic.main.activity_yantek_display.*

import org.jetbrains.anko.alert

class YantekDisplayActivity : AppCompatActivity() {
    /**
     * Preferences file read in onCreate for unit and in kirimData for username.
     */
    val PREFS_NAME: String = "AppProperties"
    /**
     * Decision code sent as Periksa.kode: "0" for approval, "1" for rejection; it is set just
     * before collectData runs.
     */
    var kode: String = "0"
    var keter: String = ""
    /**
     * Filled from preferences in onCreate; stays empty if no unit is stored.
     */
    var unit = ""

    /**
     * Approval payload; Gson uses the property names as JSON keys, so a rejection looks like
     * {"kode":"1","unit":...,"idlapor":...,"idpel":...,"alasan":...}.
     */
    class Periksa(val kode: String, val unit: String, val idlapor: String, val idpel: String, val alasan: String)
    /**
     * Reply of the approval service; rc 0 is treated as success.
     */
    class HasilApproval(val rc: Int, val msg: String, val result: String)

    /**
     * result holds a MyPhoto whose foto field is read as Base64 image data.
     */
    class HasilCariPhoto(val rc: Int, val msg: String, val result: MyPhoto)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yantek_display)
        this.supportActionBar!!.title = "HARMET"
        val pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        unit = pref.getString("unit", "")!!
        val intent = intent
        txtTGLLA.text = intent.getStringExtra("tgl")
        txtIDLAPRLA.text = intent.getStringExtra("idlapor")
        txtIDPELLA.text = intent.getStringExtra("idpel")
        txtNamaLA.text = intent.getStringExtra("nama")
        txtAlamatLA.text = intent.getStringExtra("alamat")
        txtTarifDayaLA.text = intent.getStringExtra("tarifdaya")
        txtNoMeterLA.text = intent.getStringExtra("nometer")
        txtSEBABLA.text = intent.getStringExtra("sebab")
        txtKeteranganLA.text = intent.getStringExtra("ket")
        txtPetugasLA.text = intent.getStringExtra("petugas")
        txtSisaKWHLA.text = intent.getStringExtra("sisakwh")

        /**
         * Must run after the id views are filled, because CariPhoto takes idpel and idlapor from
         * their text.
         */
        CariPhoto()

        /**
         * Tolak sends nothing by itself: it reveals the reason field and Simpan, and disables
         * Setuju so an approval cannot be sent while a rejection is being written.
         */
        btnTolak.setOnClickListener {
            btnSimpan.visibility = View.VISIBLE
            btnTolak.visibility = View.GONE
            btnSetuju.isEnabled = false
            LayAlasan.visibility = View.VISIBLE
        }

        /**
         * An approval also sends whatever is in edtAlasanLA, usually an empty reason.
         */
        btnSetuju.setOnClickListener {
            kode = "0"
            keter = "setujui"
            val data = collectData()

            kirimData(data)
        }

        btnSimpan.setOnClickListener {
            // a rejection needs a reason of at least 4 characters
            if (edtAlasanLA.text.length < 4) {
                alert {
                    title = "Error"
                    message = "Alasan minimal 4 karakter"
                    isCancelable = false
                    positiveButton("OK") { }
                }.show()
            } else {
                // Reached only when the reason length is 4 or more, so "abcd" is accepted and
                // "abc" is stopped above.
                kode = "1"
                keter = "tolak"
                val data = collectData()

                kirimData(data)
            }
        }
    }

    fun kirimData(data: String) {
        val ws = Utility.getAlamatWs()+"YantekSimpanApproval.aspx"
        val pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val username = pref.getString("username", "")
        val parm = listOf("username" to username!!, "versi" to Utility.getVersion(applicationContext,"name"), "data" to data)
        CallWS(this, "POST", ws, parm, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult != null) {
                        // A cheap shape check: any body not wrapped in braces, such as an HTML
                        // error page, is shown raw as a parse error.
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val hasil = Gson().fromJson(pResult, HasilApproval::class.java)
                            alert {
                                title = if (hasil.rc == 0) "Info" else "Error"
                                message = hasil.msg
                                isCancelable = false
                                // Only a successful reply closes the screen; on an error the user
                                // stays and can send again.
                                positiveButton("OK") { if (hasil.rc == 0) finish() }
                            }.show()
                        } else {
                            alert {
                                title = "Parse Error"
                                message = pResult
                                isCancelable = false
                                positiveButton("OK") { }
                            }.show()
                        }
                    } else {
                        // A null reply is routed into the catch block so it ends in the same
                        // Exception alert; a message-less exception shows the text "null".
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    alert {
                        title = "Exception"
                        message = e.message.toString()
                        isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                }
            }
        }).execute()
    }

    /**
     * Builds the payload from the current kode and unit fields plus the ids and reason on screen,
     * so callers must set kode first.
     */
    fun collectData(): String {
        val ap = Periksa(
                kode,
                unit,
                txtIDLAPRLA.text.toString(),
                txtIDPELLA.text.toString(),
                edtAlasanLA.text.toString())
        return Gson().toJson(ap)
    }

    fun CariPhoto() {
        val ws = Utility.getAlamatWs()+"Harmetcarifoto.aspx"
        // These hold the views, not strings; their text is read when the parameter list is built.
        val idpel = txtIDPELLA
        val idlapor = txtIDLAPRLA
        val parm = listOf("versi" to Utility.getVersion(applicationContext,"name"), "idpel" to idpel.text.toString(), "idlapor" to idlapor.text.toString())
        CallWS(this, "GET", ws, parm, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult != null) {
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val foto = Gson().fromJson(pResult, HasilCariPhoto::class.java)
                            if (foto.rc == 0) {
                                // If the decoded bytes are not a valid image, decodeByteArray
                                // returns null and the image view is left empty.
                                val decodedString: ByteArray = Base64.decode(foto.result.foto, Base64.DEFAULT)
                                val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                                imgApprov.setImageBitmap(decodedByte)
                            } else {
                                alert {
                                    title = "Error"
                                    message = foto.msg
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
                    } else {
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    alert {
                        title = "Exception"
                        message = e.message.toString()
                        isCancelable = false
                        positiveButton("OK") { }
                    }.show()
                }
            }
        }).execute()
    }
}
