/*
 * Lists the locally stored records that still need uploading and sends them to a web service.
 * onCreate fills two lists from DBHelper: one of records awaiting a data upload and one of records
 * awaiting a photo upload. The data button turns each pending record into JSON with Gson and posts
 * it through CallWS; a zero result code marks that record as synced in the database. The photo
 * button sends each compressed photo whose flag is still "0" as a multipart upload and counts the
 * open requests in pendingUploads. Each answer lowers that count through uploadSelesai, and the
 * screen closes when it reaches zero.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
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
import kotlinx.android.synthetic.main.activity_upload_off_line.*
import org.jetbrains.anko.alert
import org.json.JSONObject
import java.io.File

class UploadOffLineActivity : AppCompatActivity() {

    /**
     * Name of the SharedPreferences file that kirimData reads the username and unit from.
     */
    val PREFS_NAME: String = "AppProperties"

    var file: Uri? = null

    /**
     * Count of successful sends in the current run; both buttons reset it to zero, and each
     * accepted data post or photo upload adds one.
     */
    var DataOk = 0

    /**
     * Photo uploads that have started but not yet answered; uploadFile raises it before sending
     * and uploadSelesai lowers it.
     */
    private var pendingUploads = 0

    lateinit var DBHelper: DBHelper

    /**
     * Uri of the photo most recently prepared by uploadFile; each call overwrites it.
     */
    var fileKompresan: Uri? = null
    /**
     * Folder of compressed photos under the public Pictures directory; uploadFile looks up every
     * photo name inside it.
     */
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "FotoCompress")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_off_line)

        if (mediaDirKompresan.equals(null)) {
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoKompresan")
        }

        supportActionBar!!.title = "P2TL"

        DBHelper = DBHelper(this)

        // Both lists are filled on start, so pending items show before either button is pressed.
        showAllSO(this)
        showAllPhoto(this)

        btn_Upload.setOnClickListener {
            DataOk = 0
            uploadAll()
        }

        //Konfigurasi Btn Upload
        btn_Upload_Foto.setOnClickListener {
            DataOk = 0
            uploadFoto()
        }
    }

    /**
     * Reads the records awaiting a data upload with readAll4Upload. Copies the ten display fields
     * of each into a DaftarDataOffLine and binds the result to lvData through
     * DataOfflineListAdapter. An empty result gives an empty list.
     */
    fun showAllSO(v: UploadOffLineActivity) {

        var dataArraySO = mutableListOf<DaftarDataOffLine>()

        val data = DBHelper.readAll4Upload()
        ll_entries.removeAllViews()
        for (product in data) {
            dataArraySO.add(DaftarDataOffLine(
                    product.nomorso,
                    product.idpel,
                    product.nometer,
                    product.nama,
                    product.alamat,
                    product.tarifdaya,
                    product.gardutiang,
                    product.fakm,
                    product.tgl,
                    product.sync))
        }

        val daftarSOadapter = DataOfflineListAdapter(this, dataArraySO)
        //Daftar SO Off Line
        lvData.adapter = daftarSOadapter

    }

    /**
     * Same as showAllSO, but reads from readAll4UploadFoto and binds the result to lvDataFoto.
     */
    fun showAllPhoto(v: UploadOffLineActivity) {

        var dataArrayFoto = mutableListOf<DaftarDataOffLine>()

        val data = DBHelper.readAll4UploadFoto()
        ll_entries.removeAllViews()
        for (product in data) {
            dataArrayFoto.add(DaftarDataOffLine(
                    product.nomorso,
                    product.idpel,
                    product.nometer,
                    product.nama,
                    product.alamat,
                    product.tarifdaya,
                    product.gardutiang,
                    product.fakm,
                    product.tgl,
                    product.sync))
        }

        val daftarFotoadapter = DataOfflineListAdapter(this, dataArrayFoto)
        lvDataFoto.adapter = daftarFotoadapter
    }

    fun resetsync(flag: String) {
        DBHelper.resetSync(flag, "0", "0", "0")
    }

    /**
     * Sends one request per record returned by readAll4Upload. Each answer updates only its own
     * record, identified by the nomorso and idpel passed to kirimData.
     */
    fun uploadAll() {

        val data = DBHelper.readAll4Upload()
        ll_entries.removeAllViews()
        for (product in data) {
            // Periksaan takes its arguments by position, so the JSON keys are the Periksaan
            // property names, not the product field names; for example, product.nama is sent under
            // "noto" and product.alamat under "kriteria".
            var Data4Upload = Periksaan(
                    product.nama,
                    product.lat,
                    product.lng,
                    product.alamat,
                    product.peruntukan,
                    product.tgl,
                    product.petugas,
                    product.nomorso,
                    product.ketperiksa,
                    product.idpel,
                    product.keterangan)

            val data: String
            data = Gson().toJson(Data4Upload).toString()
            kirimData(data, product.nomorso, product.idpel)
        }

    }

    /**
     * Each record can queue up to two uploads, one for each photo flag still at "0". The first
     * digit of the file name depends on the photo slot and the record kind: "SISIR PLG" uses 3 and
     * 4, "NON PLG" uses 5 and 6, and any other order uses 1 and 2.
     */
    fun uploadFoto() {
        val data = DBHelper.readAll4UploadFoto()
        ll_entries.removeAllViews()
        for (product in data) {
            if (product.foto1.equals("0")) {
                if (product.nomorso.equals("SISIR PLG")) {
                    uploadFile("3" + product.idpel + ".jpg", product.nomorso, product.idpel, "1")
                } else {
                    if (product.nomorso.equals("NON PLG")) {
                        uploadFile("5" + product.idpel + ".jpg", product.nomorso, product.idpel, "1")
                    } else {
                        // For example, order "12/AB" with idpel "5100" gives "112_AB5100.jpg";
                        // replacing the slash keeps the order number from being read as a folder.
                        uploadFile("1" + product.nomorso.replace("/", "_") + product.idpel + ".jpg", product.nomorso, product.idpel, "1")
                    }
                }
            }
            // The second slot passes "2" as ufoto, so updateSync marks that photo and not the
            // first.
            if (product.foto2.equals("0")) {
                if (product.nomorso.equals("SISIR PLG")) {
                    uploadFile("4" + product.idpel + ".jpg", product.nomorso, product.idpel, "2")
                } else {
                    if (product.nomorso.equals("NON PLG")) {
                        uploadFile("6" + product.idpel + ".jpg", product.nomorso, product.idpel, "2")
                    } else {
                        uploadFile("2" + product.nomorso.replace("/", "_") + product.idpel + ".jpg", product.nomorso, product.idpel, "2")
                    }
                }
            }
        }
        // The screen closes once every queued upload has answered through its listener, or at
        // once when nothing was queued.
        if (pendingUploads == 0) finish()
    }

    /**
     * Called once for every uploadFile call, from the response listener, the error listener or the
     * error dialog's button.
     */
    private fun uploadSelesai() {
        pendingUploads -= 1
        if (pendingUploads == 0) finish()
    }

    /**
     * Posts username, unit, the app version name and the JSON record as form parameters. Username
     * and unit default to empty strings when not stored. rc 0 marks the record sent and adds to
     * DataOk. A nonzero rc shows the server's msg, and a reply not wrapped in braces is shown raw
     * as a parse error. Any exception, including a null result reaching the !!, is shown in an
     * error dialog.
     */
    fun kirimData(data: String, unomorso: String, uidpel: String) {
        val url_kirim = Utility.alamatWs + "eniLffOrisismirik.aspx"
        val prefNama = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val username = prefNama.getString("username", "")!!
        val unit = prefNama.getString("unit", "")!!

        val params: List<Pair<String, String>> = listOf("username" to username, "unit" to unit, "versi" to Utility.getVersion(getApplicationContext(), "name"), "data" to data)

        val dataRequest = CallWS(this, "POST", url_kirim, params, true,
                object : CallWSResponse {
                    override fun onResult(pContext: Context?, pResult: String?) {
                        try {
                            // This quick shape check keeps plain-text or HTML replies away from
                            // Gson.
                            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                                val hasil = Gson().fromJson(pResult, HasilKirimData::class.java)
                                if (hasil.rc == 0) {
                                    // "2" is the status passed for a data upload; uploadFile
                                    // passes "3" for photos.
                                    DBHelper.updateSync(unomorso, uidpel, "1", "2", "0")
                                    DataOk = DataOk.plus(1)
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
                            alert {
                                title = "Error"
                                message = e.toString()
                                isCancelable = false
                                positiveButton("OK") {
                                }
                            }.show()
                        }
                    }
                }
        )
        dataRequest.execute()
    }

    /**
     * Builds the photo path inside mediaDirKompresan, for example FotoCompress/35100.jpg, and
     * sends it in the multipart field "UploadedFile". While the request runs, a progress dialog is
     * shown. Both listeners dismiss that dialog and then call uploadSelesai. A reply counts as
     * success only when rc reads as "0", and then updateSync stores status "3" for the given photo
     * slot.
     */
    fun uploadFile(namaFile: String, ufnomorso: String, ufidpel: String, ufoto: String) {

        val url = Utility.alamatWs + "ineLffOotof_lt2p.aspx"
        val pathFileKompreseded = mediaDirKompresan.path + File.separator + namaFile
        fileKompresan = Uri.fromFile(File(pathFileKompreseded))
        val fileUri = fileKompresan!!.path
        val file = File(fileUri)

        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Uploading, please wait...")
        progressDialog.show()
        // The count is raised before the request is built, so the exception path below still
        // balances it when its OK button calls uploadSelesai.
        pendingUploads += 1

        try {
            AndroidNetworking.upload(url)
                    .addMultipartFile("UploadedFile", file)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setUploadProgressListener { bytesUploaded, totalBytes -> }
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            // toString makes a numeric 0 and a string "0" both match.
                            if (response.get("rc").toString().equals("0")) {
                                DBHelper.updateSync(ufnomorso, ufidpel, "1", "3", ufoto)
                                DataOk = DataOk.plus(1)
                                progressDialog.dismiss()
                            } else {
                                progressDialog.dismiss()
                            }
                            uploadSelesai()
                        }

                        override fun onError(error: ANError) {
                            progressDialog.dismiss()
                            uploadSelesai()
                        }
                    })
        } catch (e: Exception) {
            alert {
                title = "Error"
                message = e.toString()
                isCancelable = false
                positiveButton("OK") { uploadSelesai() }
            }.show()
        }
    }

    /**
     * Request body for kirimData. Gson serializes these eleven properties under these exact names.
     */
    class Periksaan(val noto: String,
                    val lat: String,
                    val long: String,
                    val kriteria: String,
                    val status: String,
                    val tgl: String,
                    val petugas: String,
                    val hasilperiksa: String,
                    val ketperiksa: String,
                    val kecualian: String,
                    val keterangan: String
    )

    /**
     * Reply shape parsed in kirimData. rc 0 means the record was accepted; otherwise msg is shown
     * to the user.
     */
    class HasilKirimData(val rc: Int,
                         val msg: String,
                         val result: String
    )
}
