/*
 * Lists the AMR inspection records and photos still waiting in the local database, then sends them
 * to the web service when the user taps one of two buttons. Record data goes through CallWS as a
 * JSON-encoded Periksaan in a POST form. Photos go as multipart uploads of compressed JPEGs read
 * from the AMRCompress picture folder. After each upload succeeds, DBHelper.AMRupdateSync marks
 * the row. The photo path counts requests still in flight in fotoPending and closes the screen
 * once every one of them has ended, whether it succeeded or failed.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert
import org.json.JSONObject
import java.io.File

class AmrUploadOffLenActivity : AppCompatActivity() {

    lateinit var DBHelper : DBHelper
    /**
     * Success counter: kirimData and uploadFile each add one per accepted upload, and both click
     * handlers set it back to zero before starting a batch.
     */
    var DataOk = 0

    var file: Uri? = null
    var fileKompresan : Uri? = null

    /**
     * Photo uploads started but not yet ended. uploadFoto raises it once per file before calling
     * uploadFile, and fotoSelesai lowers it.
     */
    private var fotoPending = 0

    /**
     * Called once per photo request on every outcome: straight away on success, or from the OK
     * button of the error dialog otherwise. When the last one arrives, the count reaches zero and
     * the activity finishes, so error dialogs keep the screen open until the user has seen them.
     */
    private fun fotoSelesai() {
        fotoPending--
        if (fotoPending == 0) this.finish()
    }

    val PREFS_NAME = "AppProperties"

    /**
     * Folder where the compressed photos are expected to be. uploadFile builds every upload path
     * from it.
     */
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES
    ), "AMRCompress")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amr_upload_off_len)
        if (mediaDirKompresan.equals(null)){
            File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ), "AMRCompress")
        }

        supportActionBar!!.setTitle("HAR AMR")

        DBHelper = DBHelper(this)
        // Both lists are filled once here and are not refreshed after uploads.
        showAllSO(this)
        showAllPhoto(this)

        val btnUplMobile = this.findViewById<Button>(R.id.btn_Upload)
        btnUplMobile.setOnClickListener{
            DataOk = 0
            uploadAll()
        }

        val btnUplFoto = this.findViewById<Button>(R.id.btn_Upload_Foto)
        btnUplFoto.setOnClickListener{
            DataOk = 0
            uploadFoto()
        }
    }

    /**
     * Turns each pending row from AMRreadAll4Upload into a list item and binds the lvData list.
     * showAllPhoto does the same for pending photos with lvDataFoto.
     */
    fun showAllSO(v: AmrUploadOffLenActivity) {
        val daftarData = mutableListOf<AMRDaftarDataOfflen>()
        val DBresponse = DBHelper.AMRreadAll4Upload()
        val ll_entries = findViewById<LinearLayout>(R.id.ll_entries)
        ll_entries.removeAllViews()

        for (so in DBresponse){
            daftarData += AMRDaftarDataOfflen(
                nohar = so.nohar,
                idpel = so.idpel,
                nometer = so.nometer,
                nama = so.nama,
                alamat = so.alamat,
                tarifdaya = so.tarifdaya,
                gdtiang = so.gardutiang,
                fakm = so.fakm,
                tgl = so.tgl,
                sync = so.sync)
        }
        val adaptor = AMRDataOfflineListAdapter(this, daftarData)
        val lvData = findViewById<ListView>(R.id.lvData)
        lvData.adapter = adaptor
    }

    fun showAllPhoto(v: AmrUploadOffLenActivity) {
        val daftarData = mutableListOf<AMRDaftarDataOfflen>()
        val DBresponse = DBHelper.AMRreadAll4UploadFoto()
        val ll_entries = findViewById<LinearLayout>(R.id.ll_entries)
        ll_entries.removeAllViews()

        for (so in DBresponse){
            daftarData += AMRDaftarDataOfflen(
                nohar = so.nohar,
                idpel = so.idpel,
                nometer = so.nometer,
                nama = so.nama,
                alamat = so.alamat,
                tarifdaya = so.tarifdaya,
                gdtiang = so.gardutiang,
                fakm = so.fakm,
                tgl = so.tgl,
                sync = so.sync)
        }
        val adaptor = AMRDataOfflineListAdapter(this, daftarData)
        val lvData = findViewById<ListView>(R.id.lvDataFoto)
        lvData.adapter = adaptor
    }

    /**
     * Passes the flag through to AMRresetSync with three "0" values.
     */
    fun resetsync(flag:String){
        DBHelper.AMRresetSync(flag,"0","0", "0")
    }

    /**
     * Gson serializes this field by field, so the property names become the JSON keys the server
     * receives in the "data" parameter.
     */
    class Periksaan(
        val nohar: String,
        val merek: String,
        val modem: String,
        val provider: String,
        val stand: String,
        val notelp: String,
        val errmess: String,
        val sebab: String,
        val keterangan: String,
        val petugas: String,
        val koordinat: String,
        val tindakan: String,
        val tgbaterai: String
    )

    /**
     * Shape of the service reply that kirimData parses. An rc of 0 is treated as success, and any
     * other value shows msg.
     */
    class HasilKirimData(val rc: Int, val msg: String, val result: String)

    /**
     * Sends one independent request per pending row. The loop does not wait for replies, so
     * several calls can be in flight at once, and their results arrive in any order.
     */
    fun uploadAll(){
        val so = DBHelper.AMRreadAll4Upload()
        val ll_entries = findViewById<LinearLayout>(R.id.ll_entries)
        ll_entries.removeAllViews()
        for (olpc in so) {
            val suratOlpc = Periksaan(
                nohar = olpc.nohar,
                merek = olpc.merek,
                modem = olpc.modem,
                provider = olpc.provider,
                stand = olpc.stand,
                notelp = olpc.notelp,
                errmess = olpc.errmess,
                sebab = olpc.sebab,
                keterangan = olpc.keterangan,
                petugas = olpc.petugas,
                koordinat = olpc.koordinat,
                tindakan = olpc.tindakan,
                tgbaterai = olpc.tgbaterai
            )
            val Data = Gson().toJson(suratOlpc)
            kirimData(Data, olpc.nohar, olpc.idpel)
        }
    }

    fun uploadFoto(){
        val so = DBHelper.AMRreadAll4UploadFoto()
        val ll_entries = findViewById<LinearLayout>(R.id.ll_entries)
        ll_entries.removeAllViews()
        for (olpc in so) {
            // Only a photo flag of "0" selects that photo. Each record can queue up to two files.
            if (olpc.foto1 == "0") {
                // Name is slot digit + nohar with "/" turned into "_" + idpel + ".jpg". For
                // example, nohar "12/AB" with idpel "5123" gives "112_AB5123.jpg", so the slash
                // cannot act as a folder separator.
                var FileName = "1" + olpc.nohar.replace("/","_") + olpc.idpel + ".jpg"
                fotoPending++
                uploadFile(FileName, olpc.nohar, olpc.idpel, "1")
            }
            if (olpc.foto2 == "0") {
                var FileName = "2" + olpc.nohar.replace("/","_") + olpc.idpel + ".jpg"
                fotoPending++
                uploadFile(FileName, olpc.nohar, olpc.idpel, "2")
            }
        }
        // If no photo was queued, no callback will ever call fotoSelesai, so the activity has to
        // finish here.
        if (fotoPending == 0) this.finish()
    }

    fun kirimData(data: String, unohar: String, uidpel: String) {
        val Url = Utility.alamatWs + "AMRKirimOffline.aspx"

        val appProperties = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // An unset username is sent as an empty string.
        val username   = appProperties.getString("username", "")!!

        val Parameters = listOf<Pair<String,String>>(
            "idpel" to uidpel,
            "username" to username,
            "versi" to Utility.getVersion(this.applicationContext, "name"),
            "data" to data
        )
        CallWS(this, "POST", Url, Parameters, true,
            object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // Anything that does not look like a JSON object is shown raw, instead of
                        // being handed to Gson to fail on.
                        if (!(pResult!!.startsWith("{") && pResult!!.endsWith("}"))){
                            alert {
                                title = "Parse Error"
                                message = pResult.toString()
                                isCancelable = false
                                positiveButton("OK") {  }
                            }.show()
                        } else {
                            val response = Gson().fromJson(pResult, HasilKirimData::class.java)
                            if (response.rc == 0) {
                                // Marks this record as sent, so AMRreadAll4Upload no longer
                                // returns it.
                                DBHelper.AMRupdateSync(unohar, uidpel, "1", "2", "0")
                                DataOk++
                            } else {
                                alert {
                                    title = "Error"
                                    message = response.msg
                                    isCancelable = false
                                    positiveButton("OK") {  }
                                }.show()
                            }
                        }
                    } catch (e: Exception) {
                        // Catches a null result and Gson parse failures, showing the exception
                        // message.
                        alert {
                            title = "Error"
                            message = e.message.toString()
                            isCancelable = false
                            positiveButton("OK") {  }
                        }.show()
                    }
                }
            }
        ).execute()
    }

    fun uploadFile(namaFile: String, unohar:String, ufidpel: String, ufoto: String) {
        val urlKirimFoto = Utility.alamatWs + "AMRKirimFotoOffline.aspx"
        // Looks the file up by name inside mediaDirKompresan. The request only posts the file
        // itself, so its name is the only link to the record.
        val pathKompresan = mediaDirKompresan.path + File.separator + namaFile
        fileKompresan = Uri.fromFile(File(pathKompresan))

        val path = fileKompresan!!.path
        val file = File(path)
        // One dialog per file. Every branch below that ends the request dismisses its own dialog.
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Uploading, please wait...")
        progressDialog.show()

        try {
            AndroidNetworking.upload(urlKirimFoto)
                .addMultipartFile("UploadedFile", file)
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener { bytesUploaded, totalBytes -> }
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // The reply value is compared as text, so both a number 0 and a string "0"
                        // count as success.
                        if (response.get("rc").toString() == "0") {
                            // The slot digit in ufoto tells AMRupdateSync which of the two photos
                            // was uploaded.
                            DBHelper.AMRupdateSync(unohar, ufidpel, "1", "3", ufoto)
                            DataOk++
                            progressDialog.dismiss()
                            fotoSelesai()
                        } else {
                            progressDialog.dismiss()
                            alert {
                                title = "Error"
                                // optString yields an empty message when the reply has no "msg"
                                // key.
                                message = response.optString("msg")
                                isCancelable = false
                                positiveButton("OK") { fotoSelesai() }
                            }.show()
                        }

                    }

                    override fun onError(error: ANError) {
                        progressDialog.dismiss()
                        alert {
                            title = "Error"
                            message = error.message.toString()
                            isCancelable = false
                            positiveButton("OK") { fotoSelesai() }
                        }.show()
                    }
                })

        } catch(e: Exception) {
            // Covers failures while building or queuing the request. fotoSelesai still runs from
            // the dialog, so the pending count stays balanced.
            alert {
                title = "Error"
                message = e.message.toString()
                isCancelable = false
                positiveButton("OK") { fotoSelesai() }
            }.show()
        }
    }
}
