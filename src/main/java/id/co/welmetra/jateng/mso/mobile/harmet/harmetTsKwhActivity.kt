/*
 * Runs a single screen that looks up a record by an id that is typed or scanned, takes a camera
 * photo, shrinks and watermarks it, and sends a JSON report plus the photo to web service pages.
 * The search path goes from btnCariPLG or the scanner result to CariPelanggan, which fills the
 * read-only fields. The photo path goes from ambilFoto to the camera, and then onActivityResult
 * with code 100 writes the compressed copy and enables saving. The save path goes from collectData
 * to kirimDataOn and, on success, to uploadFileOn and resset. file, namaFile and vTanggalPeriksa
 * are shared across these steps and survive activity recreation through the saved state.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.UploadProgressListener
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_harmet_ts_kwh.*
import org.jetbrains.anko.alert
import org.json.JSONObject

class harmetTsKwhActivity : AppCompatActivity() {
    /**
     * Uri of the full-size photo that the camera app writes into mediaDir. It is set in ambilFoto
     * and read again when the camera returns and after a successful upload, where that original is
     * deleted.
     */
    var file: Uri?=null
    /**
     * Uri of the compressed, watermarked copy in mediaDirKompresan. It is set after a photo
     * succeeds, and uploadFileOn rebuilds it before sending.
     */
    var fileKompresan: Uri?=null
    var kali=0
    private var locationManager: LocationManager? = null
    var toolbar: Toolbar? = null
    private var MY_PERMISSIONS_REQUEST_LOCATION = 10
    private var latit = "0"
    private var longit = "0"
    private var accur = "-"
    val PREFS_NAME ="AppProperties"
    /**
     * The three permissions are requested together by requestPermission, and hasNoPermissions
     * checks the same three.
     */
    val permissions = arrayOf(
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )
    var Stat=""

    /**
     * Name shared by the original and the compressed photo: the stripped timestamp, then "U", then
     * the id, then ".jpg". For example, a timestamp of "12/34 56:78" with id 987 gives
     * "12345678U987.jpg".
     */
    var namaFile : String = ""
    var vusername : String = ""
    var vunit : String = ""
    var vunitLapor : String = ""
    var vTanggalPeriksa : String = ""
    var typebayar: String=""
    /**
     * Originals go in Yantek, compressed copies in YantekZip, and PindahFile copies into YantekOL.
     * All three sit under the public Pictures directory.
     */
    var mediaDir : File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Yantek")
    var mediaDirKompresan : File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YantekZip")
    var mediaDirOffline : File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YantekOL")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_ts_kwh)
        supportActionBar!!.setTitle("HARMET")

        if (mediaDir.equals(null)){
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Yantek")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "YantekZip")
            mediaDirOffline = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "YantekOL")
        }

        // Both values come from the "AppProperties" preferences and default to an empty string
        // when no value is stored.
        vusername = getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
        vunitLapor = getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!

        // Removing slashes, colons and spaces makes the timestamp usable in a file name.
        // getOutputMediaFile recomputes it for each new photo.
        vTanggalPeriksa=Utility.TanggalPeriksa().replace("/","").replace(":","").replace(" ","")
        // The camera app can cause this activity to be recreated. Restoring file and namaFile lets
        // onActivityResult still find the photo it asked for.
        if (savedInstanceState != null) {
            file = savedInstanceState.getParcelable<Uri>("file")
            namaFile = savedInstanceState.getString("namaFile", namaFile)
            vTanggalPeriksa = savedInstanceState.getString("vTanggalPeriksa", vTanggalPeriksa)
        }


        // Sends the report only when the id field is not empty. When the device is offline, the
        // click does nothing.
        btnSimpanSegel.setOnClickListener{
            if(edtIdpel.length()>0 && edtIdpel.length()>0){
                if (Utility.isOnline(this)){
                    val post = collectData()
                    kirimDataOn(post)
                }
            }else{
                alert {
                    message = "Idpel belum diisi"
                    positiveButton("OK") { }
                }.show()
            }
        }


        // If any permission is missing, this click only requests the permissions and no photo is
        // taken; the user has to tap again after granting them.
        btnFotoSegel.setOnClickListener {
            if(edtIdpel.length()>0 && edtIdpel.length()>0){
                if (hasNoPermissions()){
                    requestPermission()
                }else{
                    Stat= ""
                    ambilFoto()
                }
            }else{
                alert {
                    message = "Idpel belum diisi"
                    positiveButton("OK") { }
                }.show()
            }

        }

        // Searching requires both a non-empty id and a connection; otherwise the user sees a toast
        // or an alert.
        btnCariPLG.setOnClickListener {
            if(edtIdpel.length()>0 && edtIdpel.length()>0){
                if(Utility.isOnline(this)) {
                    CariPelanggan()
                }
                else{
                    val text = "Anda berada diluar Jangkauan Internet"
                    val duration = Toast.LENGTH_SHORT
                    val toast = Toast.makeText(this, text, duration) // in Activity
                    toast.show()
                }
            }else{
                alert {
                    message = "Idpel belum diisi"
                    positiveButton("OK") { }
                }.show()
            }

        }

        // Opens the barcode scanner with request code 2021, and the scanned id arrives in
        // onActivityResult.
        btnIdpel.setOnClickListener {
            val intent = Intent(this, BCodeActivity::class.java)
            startActivityForResult(intent, 2021)
        }
    }

    /**
     * Returns true as soon as any one of the three permissions is not granted.
     */
    private fun hasNoPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 0)
    }

    /**
     * Prepares and launches a camera capture into a new file in mediaDir, after first emptying
     * both photo directories. Because of that cleanup, only the current photo's original and
     * compressed files remain on disk.
     */
    fun ambilFoto() {

        val hasCameraPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionCheck2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        //Hapus isi direktori foto sebelumnya
        if (mediaDir!!.isDirectory) {
            val children = mediaDir!!.list()
            for (i in children.indices) {
                File(mediaDir, children[i]).delete()
            }
        }
        if (mediaDirKompresan!!.isDirectory) {
            val children = mediaDirKompresan.list()
            for (i in children.indices) {
                File(mediaDirKompresan, children[i]).delete()
            }
        }

        // Clears the old preview, so a stale image is not shown while the camera is open.
        imageView.setImageDrawable(null)

        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val mediaFile = getOutputMediaFile()
        // A null file means mediaDir could not be created, so the camera is not started.
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(mediaFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        // Request code 100 is what onActivityResult matches to start compression.
        startActivityForResult(intent, 100)
    }

    /**
     * Writes a bitmap as a quality-100 JPEG into mediaDirKompresan under the given name. On any
     * exception it prints the stack trace and still returns the file reference, which may be null
     * or only partly written.
     */
    fun bitmapToFile0(context: Context?, bitmap: Bitmap?, fileNameToSave: String): File? { // File name like "image.png"
        //create a file to write bitmap data
        var file: File? = null
        return try {
            file = File(mediaDirKompresan!!.path + File.separator + fileNameToSave)
            file.createNewFile()
            //Convert bitmap to byte array
            val bos = ByteArrayOutputStream()
            bitmap?.compress(CompressFormat.JPEG, 100, bos)
            val bitmapdata = bos.toByteArray()
            //write the bytes in file
            FileOutputStream(file).use { fos ->
                fos.write(bitmapdata)
                fos.flush()
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            file
        }
    }

    /**
     * Saves the same three values that onCreate restores, so a photo taken before recreation can
     * still be processed and uploaded.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("file", file)
        outState.putString("namaFile", namaFile)
        outState.putString("vTanggalPeriksa", vTanggalPeriksa)
    }

    override fun onActivityResult( requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The camera writes straight into the file Uri, so data is not read here and file must
        // already be set.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val file_ = file!!.path
            val file = File(file_)

            //Melakukan Kompresi File
            try{
                // Scales the original to fit within 300 by 300 and writes the result into
                // mediaDirKompresan. The original in mediaDir is not deleted here.
                val mCompressorFile = Compressor(this).setMaxWidth(300).setMaxHeight(300).setDestinationDirectoryPath(mediaDirKompresan.path).compressToFile(file)

                //Memberi Watermark
                val lines: MutableList<String> = ArrayList()
                // The watermark has three lines: the timestamp and id joined by "-", the stored
                // username, and the unformatted current timestamp.
                lines.add(vTanggalPeriksa+"-"+edtIdpel.text.toString())
                lines.add(getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!)
                lines.add(Utility.TanggalPeriksa())

                val bitmap = BitmapFactory.decodeFile(mCompressorFile.toString())
                val bitmapInfo = Utility.addWatermark(this, bitmap, lines )

                //Menyimpana hasil Kompresas Foto setelah proses Kompresasi dan pemberian watermark
                val file = File(mediaDirKompresan.path + File.separator + namaFile)
                file.createNewFile()
                val bos = ByteArrayOutputStream()
                bitmapInfo!!.compress(CompressFormat.JPEG, 50, bos)
                val bitmapdata = bos.toByteArray()
                FileOutputStream(file).use { fos ->
                    fos.write(bitmapdata)
                    fos.flush()
                }

                //Menyimpan Sementara URI Kompresas Foto
                fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))

                imageView.setImageBitmap(bitmapInfo)

                // Saving becomes possible only after a photo has been processed, and resset
                // disables it again.
                btnSimpanSegel.isEnabled=true

            }catch (e: Exception){
                val text = "Pengambilan foto gagal. " + e.message
                val duration = Toast.LENGTH_LONG
                val toast = Toast.makeText(this, text, duration) // in Activity
                toast.show()
            }
        }
        else if (requestCode == 2021 && resultCode == RESULT_OK) {
            val idpelnya="msoText"
            var result : String? = null
            if (data != null){
                result = data.getStringExtra(idpelnya)
            }
            if(Utility.isOnline(this)) {
                edtIdpel.setText(result)
                CariPelanggan()
            }
            else{
                val text = "Anda berada diluar Jangkauan Internet"
                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(this, text, duration) // in Activity
                toast.show()
            }
        }
    }

    /**
     * Returns the target file for a new photo and sets vTanggalPeriksa and namaFile as side
     * effects. mkdir creates only the last directory level, and null is returned if that fails.
     */
    private fun getOutputMediaFile(): File? {

        vTanggalPeriksa=Utility.TanggalPeriksa().replace("/","").replace(":","").replace(" ","")
        // To be safe, you should check that the SDCard is mounted  using Environment.getExternalStorageState() before doing this.
        if (!mediaDir!!.exists()) {
            if (!mediaDir!!.mkdir()) {
                return null
            }
        }
        namaFile=vTanggalPeriksa+"U"+edtIdpel.text+".jpg"

        return File(mediaDir!!.path + File.separator + namaFile )
    }

    /**
     * Sends the compressed photo as the multipart field "UploadedFile". It rebuilds namaFile from
     * the current timestamp value and the id field, so the field must still hold the photo's id
     * when this runs.
     */
    fun uploadFileOn(){
        val urlnya=Utility.getAlamatWs() + "YantekFoto.aspx"
        if(fileKompresan!!.equals(null)){
            Toast.makeText(this, "Foto Dulu" , Toast.LENGTH_SHORT).show()
            return
        }

        //Cek nama file
        namaFile=vTanggalPeriksa+"U"+edtIdpel.text+".jpg"
        // The file name and path are computed before the asynchronous request starts. Because of
        // that, resset clearing the id field right after this call does not change what gets
        // uploaded.
        fileKompresan=Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))
        val files: File = File(fileKompresan!!.path)

        val pgDialog = ProgressDialog(this)
        pgDialog.setMessage("Uploading, please wait...")
        pgDialog.show()
        // The progress listener is empty, so the dialog shows only a fixed message until
        // onResponse or onError dismisses it.
        AndroidNetworking.upload(urlnya)
            .addMultipartFile("UploadedFile", files)
            .setPriority(Priority.MEDIUM)
            .build()
            .setUploadProgressListener(UploadProgressListener { bytesUploaded, totalBytes -> })
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // An rc of "0" means the upload was accepted. Only then is the full-size
                    // original in mediaDir deleted; the compressed copy is kept. On error the
                    // dialog is dismissed and a message is shown.
                    if (response.get("rc").toString() == "0") {
                        Toast.makeText(this@harmetTsKwhActivity, "File Telah di Upload", Toast.LENGTH_SHORT).show()
                        val file_ = file!!.path
                        val file = File(file_)
                        file.delete()
                    }
                    pgDialog.dismiss()
                }

                override fun onError(anError: ANError) {
                    pgDialog.dismiss()
                    Toast.makeText(this@harmetTsKwhActivity, "Upload foto gagal. " + anError.message, Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Builds the report body: Gson turns Lapor into a JSON object with the fields unit, nohar,
     * idpel and keterangan. nohar is the value CariPelanggan filled into txtNoHAR.
     */
    fun collectData():String{
        val sendReport = Lapor(
            "$vunitLapor",
            "${txtNoHAR.text}",
            "${edtIdpel.text}",
            "${edtKeterangan.text}"
        )
        val post = Gson().toJson(sendReport)
        return post

    }
    /**
     * Clears every field and the preview and disables saving, so a new report needs a new search
     * and a new photo.
     */
    fun resset(){
        edtIdpel.setText("")
        txtNoHAR.setText("")
        txtNometer.setText("")
        txtNama.setText("")
        txtAlamat.setText("")
        txtTarifDaya.setText("")
        txtBongkar.setText("")
        txtPasang.setText("")
        txtLama.setText("")
        txtTSKwh.setText("")
        edtKeterangan.setText("")
        btnSimpanSegel.isEnabled=false
        imageView.setImageDrawable(null)
    }

    /**
     * Posts the username, the app version name and the report JSON, then handles the reply on the
     * CallWS callback.
     */
    fun kirimDataOn(data : String){
        val url = Utility.getAlamatWs() + "HarmetKirimBATSKwh.aspx"
        val param = listOf(
            "username" to vusername,
            "versi" to Utility.getVersion(getApplicationContext(), "name"),
            "data" to data
        )
        CallWS(this, "POST", url, param, true, object : CallWSResponse{
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    // A reply that does not start with "{" and end with "}" is treated as a plain
                    // error text and shown as is.
                    if( !pResult!!.startsWith("{") || !pResult.endsWith("}") ) {
                        this@harmetTsKwhActivity.alert {
                            message = pResult
                            positiveButton("OK") { }
                        }.show()
                        return
                    }
                    //Use the HasilKirimData to hold the response
                    val data = Gson().fromJson(pResult, HasilKirimData::class.java)
                    // On rc 0 the photo upload is started only if the compressed file exists. Then
                    // the result text is shown and the form is reset; the upload continues on its
                    // own.
                    if(data.rc == 0){
                        val dokumen = data.result
                        if(Utility.checkFileExists(mediaDirKompresan.toString(), namaFile)){
                            uploadFileOn()
                        }
                        this@harmetTsKwhActivity.alert {
                            message = dokumen
                            positiveButton("OK") { }
                        }.show()
                        resset()
                    } else{
                        this@harmetTsKwhActivity.alert {
                            message = data.msg
                            positiveButton("OK") { }
                        }.show()
                    }
                }catch (e: Exception){
                    this@harmetTsKwhActivity.alert {
                        message = e.message.toString()
                        positiveButton("OK") { }
                    }.show()
                }
            }
        }).execute()
    }

    /**
     * Looks up the entered id with a GET carrying the app version, the stored unit and the id. On
     * rc 0 it fills five text fields from the result.
     */
    fun CariPelanggan() {
        val url = Utility.getAlamatWs() + "HarmetCariTSKwh.aspx"
        val userUnit = getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!
        val param = listOf(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "unit" to userUnit,
            "idpel" to "${edtIdpel.text}"
        )
        CallWS(this, "GET", url, param, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    // This uses the same brace check as kirimDataOn; text that is not JSON is
                    // shown to the user instead of being parsed.
                    if (!pResult!!.startsWith("{") || !pResult.endsWith("}")) {
                        this@harmetTsKwhActivity.alert {
                            message = pResult
                            positiveButton("OK") { }
                        }.show()
                        return
                    }
                    val data_it = Gson().fromJson(pResult, HasilCari::class.java)
                    if (data_it.rc == 0) {
                        val data = data_it.result
                        txtNoHAR.setText(data.nohar)
                        txtNometer.setText(data.nometer)
                        txtNama.setText(data.nama)
                        txtAlamat.setText(data.alamat)
                        txtTarifDaya.setText(data.tarifdaya)

                        // Clearing the preview means a photo taken for an earlier id is not shown
                        // next to the new record.
                        imageView.setImageBitmap(null)
                    } else {
                        this@harmetTsKwhActivity.alert {
                            message = data_it.msg
                            positiveButton("OK") { }
                        }.show()
                    }
                } catch (e: Exception) {
                    this@harmetTsKwhActivity.alert {
                        message = e.message.toString()
                        positiveButton("OK") { }
                    }.show()
                }
            }
        }).execute()
    }

    /**
     * Sets namaFile from the given timestamp and id, then copies the matching compressed photo
     * into mediaDirOffline if it exists. Kotlin's copyTo does not overwrite by default, so it
     * throws if the target file already exists.
     */
    fun PindahFile(ujam : String,uidpel : String){
        namaFile=ujam+"U"+uidpel+".jpg"
        if(Utility.checkFileExists(mediaDirKompresan.toString(), namaFile)){
            val from = File(mediaDirKompresan!!.path + File.separator +namaFile)
            val to = File(mediaDirOffline!!.path + File.separator +namaFile)
            from.copyTo(to)
        }
    }

    /**
     * Gson serializes the property names as the JSON keys of the report sent in the "data"
     * parameter.
     */
    class Lapor(val unit: String?,
                val nohar: String,
                val idpel: String,
                val keterangan: String)

    /**
     * Reply to the report post. An rc of 0 means success and result is the text shown to the user;
     * any other rc shows msg.
     */
    class HasilKirimData(val rc: Int,
                         val msg: String,
                         val result: String)

    /**
     * Reply to the customer search; on rc 0 its job and customer fill the fields and the image view is cleared.
     */
    class HasilCari(val rc: Int,
                    val msg: String,
                    val result: harmetDaftarDataTS)
}
