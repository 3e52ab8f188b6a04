/*
 * Records a seal inspection for a customer. It looks up the customer by a typed or scanned id,
 * takes a photo that is shrunk and watermarked, reads the device location, and sends the report
 * and photo to a web service. When online, the save button posts the Gson JSON of the form and, on
 * success, uploads the compressed photo from the SegelZip folder. When offline, the record goes
 * into the local database through DBHelper and the photo is copied to SegelOL, and the upload menu
 * item later replays each pending row, flagging it after its data and again after its photo is
 * accepted. Shared fields carry state between these steps: namaFile and file link the camera
 * request to its result and to the uploads, while latit, longit and accur are written by two
 * location listeners whose text feeds both the report and the watermark.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.UploadProgressListener
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.SegelModel
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_segel.*
import org.jetbrains.anko.alert
import org.json.JSONObject

class SegelActivity : AppCompatActivity() {
    /**
     * Created in onCreate, so every save, upload and count call must come after it; the property
     * shares its name with its type, so inside this class DBHelper refers to this instance.
     */
    lateinit var DBHelper: DBHelper
    /**
     * Uri of the full-size camera output in mediaDir. ambilFoto sets it, onActivityResult reads
     * the picture through it, and uploadFileOn deletes that file once the server accepts the
     * photo. It is kept across recreation by onSaveInstanceState, because the activity may be
     * destroyed while the camera app is open.
     */
    var file: Uri? = null
    /**
     * Uri of the compressed photo; uploadFileOn and uploadFileOff rebuild it from namaFile before
     * use, so the value set in onActivityResult is not the one they upload.
     */
    var fileKompresan: Uri? = null
    private var locationManager: LocationManager? = null
    var toolbar: Toolbar? = null
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the location
     * permission request.
     */
    private var MY_PERMISSIONS_REQUEST_LOCATION = 10
    /**
     * Latest coordinates as text, "0" until a listener reports a fix.
     */
    private var latit: String = "0"
    private var longit: String = "0"
    /**
     * Accuracy in metres of the kept fix, as text; "-" means no fix yet, which makes the network
     * listener accept its first reading unconditionally.
     */
    private var accur: String = "-"

    /**
     * Preferences file holding the login values read here: nama, username and unit.
     */
    val PREFS_NAME = "AppProperties"

    /**
     * Permissions needed before the camera can write into the public pictures folders;
     * hasNoPermissions checks them and requestPermission asks for them with code 0.
     */
    val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    var Stat: String = ""
    /**
     * Photo file name, built as idpel plus seal number plus .jpg; getOutputMediaFile,
     * uploadFileOn, PindahFile and uploadFileOff each recompute it, so it reflects whichever of
     * them ran last.
     */
    var namaFile: String = ""

    /**
     * Login name sent with online saves.
     */
    var vusername: String = ""
    /**
     * Set from the ULP field of a successful lookup.
     */
    var vunit: String = ""
    /**
     * Inspection date from Utility.TanggalPeriksa, fixed when the screen opens and restored after
     * recreation; it goes into the watermark and into offline rows.
     */
    var vTanggalPeriksa: String = ""

    /**
     * Raw camera pictures; emptied each time a new photo is taken.
     */
    var mediaDir: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Segel")
    /**
     * Compressed, watermarked photos that the online save uploads; also emptied before each photo,
     * so it only holds files from the current picture.
     */
    var mediaDirKompresan: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SegelZip")
    /**
     * Copies kept for records saved offline until uploadDataOff sends them; KosonginDataOff clears
     * it.
     */
    var mediaDirOffline: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SegelOL")

    /**
     * Report body sent to the server; Gson writes each constructor property under its own name, so
     * renaming a property changes the JSON key the server receives.
     */
    class Lapor(
            val nopk: String,
            val idpel: String,
            val nometer: String,
            val tarifdaya: String,
            val nosegel: String,
            val tgl: String,
            val tindakan: String,
            val pekerjaan: String,
            val keterangan: String,
            val petugas: String,
            val koordinat: String
    )

    /**
     * Shape of the lookup reply parsed by Gson in CariPelanggan; rc 0 means result holds the
     * customer.
     */
    class HasilCari(val rc: Int, val msg: String, val result: SegelCustom)

    /**
     * Shape of the replies to both data submissions; rc 0 is success, msg carries the error text,
     * and result is the message shown after an online success.
     */
    class HasilKirimData(
            val rc: Int,
            val msg: String,
            val result: String
    )

    /**
     * Builds the screen, restores the photo state, warns when GPS is off, starts location updates
     * and wires the buttons. The barcode buttons use request code 2021 for the idpel and 2020 for
     * the seal number, and onActivityResult matches these codes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_segel)

        supportActionBar!!.title = "SEGEL"
        DBHelper = DBHelper(this)

        if (mediaDir.equals(null)) {
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Segel")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SegelZip")
            mediaDirOffline = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SegelOL")
        }
        // This is only a warning. Its OK button opens the system location settings, and the screen
        // keeps working with network location or the default coordinates.
        if (!isGPSEnabled(this)) {
            alert {
                title = "GPS"
                message = "GPS belum aktif"
                positiveButton("OK") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }.show()
        }

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        txtPetugasSegel.text = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("nama", "")
        vusername = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!
        // Set fresh here, then replaced below by the saved value, so a photo taken before
        // recreation keeps the same date in its watermark.
        vTanggalPeriksa = Utility.TanggalPeriksa()
        // Without restoring file and namaFile, the handler for request code 100 could not find the
        // picture after the camera app pushed this activity out of memory.
        if (savedInstanceState != null) {
            file = savedInstanceState.getParcelable<Uri>("file")
            namaFile = savedInstanceState.getString("namaFile", namaFile)
            vTanggalPeriksa = savedInstanceState.getString("vTanggalPeriksa", vTanggalPeriksa)
        }

        //simpan
        btnSimpanSegel.setOnClickListener {
            // The online or offline choice is made at click time: online sends straight to the
            // server, otherwise the record is stored locally for uploadDataOff.
            if (edtIdpel.length() > 0 && edtIdpel.length() > 0) {
                if (Utility.isOnline(this)) {
                    val data = collectData()
                    kirimDataOn(data)
                } else {
                    simpanOffLine()
                }
            } else {
                alert {
                    title = "Perhatian"
                    message = "Idpel harus diisi"
                    positiveButton("OK") { }
                }.show()
            }
        }

        //koordinat
        cekPermissionLocation()
        try {
            // Network updates are requested every 5000 ms and GPS every 2000 ms, with a 0 m
            // minimum distance, so updates are driven by time alone. cekPermissionLocation only
            // starts an asynchronous request, so on first run this may throw. The exception is
            // dropped, the listeners are not registered in this call, and the coordinates keep
            // their defaults until the permission is granted.
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 0f, locationNetworkListener)
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, locationGPSListener)
        } catch (e: SecurityException) {
        }

        //foto
        btnFotoSegel.setOnClickListener {
            if (edtIdpel.length() > 0 && edtIdpel.length() > 0) {
                // Nothing resumes the photo after the permission dialog closes, because code 0 is
                // not handled in onRequestPermissionsResult; the user has to press the button
                // again.
                if (hasNoPermissions()) {
                    requestPermission()
                } else {
                    Stat = ""
                    ambilFoto()
                }
            } else {
                alert {
                    title = "Perhatian"
                    message = "Idpel harus diisi"
                    positiveButton("OK") { }
                }.show()
            }
        }

        //idpel
        btnCariPLG.setOnClickListener {
            if (edtIdpel.length() > 0 && edtIdpel.length() > 0) {
                // Offline, a search looks nothing up; it runs KosonginDataOff instead, which may
                // clear the offline store.
                if (Utility.isOnline(this)) {
                    CariPelanggan()
                } else {
                    val toast = Toast.makeText(this, "Anda berada diluar Jangkauan Internet", Toast.LENGTH_SHORT)
                    toast.show()
                    KosonginDataOff()
                }
            } else {
                alert {
                    title = "Perhatian"
                    message = "Idpel harus diisi"
                    positiveButton("OK") { }
                }.show()
            }
        }
        //scan barcode bacaan
        btnIdpel.setOnClickListener {
            val intent = Intent(this, BCodeActivity::class.java)
            // The scanned text comes back in onActivityResult under code 2021, where it fills the
            // idpel and triggers a lookup.
            startActivityForResult(intent, 2021)
        }

        btnScanBC.setOnClickListener {
            val intent = Intent(this, BCodeActivity::class.java)
            // Under code 2020, the scanned text becomes the seal number.
            startActivityForResult(intent, 2020)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.submenu_segel, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.dafSegel -> {
                startActivity(Intent(this, RealisasiSegel::class.java))
                true
            }
            R.id.uploadSegel -> {
                // Sends every pending offline row; see uploadDataOff.
                uploadDataOff()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    //foto
    private fun hasNoPermissions(): Boolean {
        // True when any one of the three permissions is missing, so a partial grant still leads to
        // a new request.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 0)
    }

    /**
     * Clears earlier photo files, then starts the camera writing straight into mediaDir/namaFile
     * with request code 100. Clearing both folders first means the SegelZip check in kirimDataOn
     * only finds a photo taken for the current record. The name comes from the idpel and seal
     * fields at this moment, so those fields must not change between the photo and the save, or
     * the uploaders look for a different name.
     */
    fun ambilFoto() {
        //notifikasi permission
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        //hapus file yang sudah ada
        if (mediaDir.isDirectory) {
            mediaDir.list()!!.forEach {
                File(mediaDir, it).delete()
            }
        }
        if (mediaDirKompresan.isDirectory) {
            mediaDirKompresan.list()!!.forEach {
                File(mediaDirKompresan, it).delete()
            }
        }
        // The preview stays blank until the result for the new photo arrives.
        imageView.setImageDrawable(null)
        //buka kamera
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val mediaFile = getOutputMediaFile()
        // Null when the Segel folder is missing and cannot be created.
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(mediaFile)
        // The camera app writes the full picture to this Uri, so the result intent carries no
        // image and the handler reads the file instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        startActivityForResult(intent, 100)
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named fileNameToSave into SegelZip. Errors are only
     * printed and the File is still returned, so a non-null result does not prove the write
     * succeeded.
     */
    fun bitmapToFile0(context: Context?, bitmap: Bitmap?, fileNameToSave: String): File? {
        var file: File? = null
        try {
            file = File("${mediaDirKompresan.path}${File.separator}$fileNameToSave")
            file.createNewFile()
            val bos = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            val bit = bos.toByteArray()
            FileOutputStream(file).use { fos ->
                fos.write(bit)
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    // mengembalikan hasil foto
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode === 100 && resultCode == RESULT_OK) {
            // Reads the picture from the path held in file, which survives recreation through
            // onSaveInstanceState.
            val imagePath = File(file!!.path) //Uri
            // Compressor scales the picture to fit 300 by 300 pixels and writes the copy into
            // SegelZip; the original in Segel is left in place.
            try {
                //compressor
                val compressedImageFile = Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirKompresan.path)
                        .compressToFile(imagePath)
                //watermark
                val StringList: ArrayList<String> = ArrayList()
                // The watermark has four lines: the date and idpel, the login name, the current
                // date, and the coordinate text as displayed right now, so a photo taken before
                // any fix shows whatever that field holds.
                StringList.add(vTanggalPeriksa + "-" + edtIdpel.text.toString())
                StringList.add(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!)
                StringList.add(Utility.TanggalPeriksa())
                StringList.add(txtKoordinat.text.toString())


                var bitmap = BitmapFactory.decodeFile(compressedImageFile.toString())
                // Utility.addWatermark returns the stamped bitmap, which replaces the decoded one.
                bitmap = Utility.addWatermark(this, bitmap, StringList)

                //hasil watermark
                // jadi File
                val compressedImageFilea = File(mediaDirKompresan.path + File.separator + namaFile)
                // Writes over SegelZip/namaFile, the same name that uploadFileOn and PindahFile
                // look for.
                compressedImageFilea.createNewFile()
                //write the bytes in file
                val bos = ByteArrayOutputStream()
                // Re-encoded at JPEG quality 50, a second reduction on top of the 300-pixel limit.
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                val bitmapdata = bos.toByteArray()
                FileOutputStream(compressedImageFilea).use { fos ->
                    fos.write(bitmapdata)
                    fos.flush()
                }
                fileKompresan = Uri.fromFile(File("${mediaDirKompresan.path}${File.separator}$bitmap"))

                imageView.setImageBitmap(bitmap)
                // Enables the save button once the stamped photo exists.
                btnSimpanSegel.isEnabled = true

            } catch (e: Exception) {
                // Any failure in compressing, decoding or writing lands here and leaves the save
                // button unchanged.
                Toast.makeText(this, "Pengambilan foto gagal. ${e.message}", Toast.LENGTH_LONG).show()
            }
        } else if (requestCode === 2020 && resultCode == RESULT_OK) {
            var slow = data?.getStringExtra("msoText")
            edtNoSegel.setText(slow)
        } else if (requestCode === 2021 && resultCode == RESULT_OK) {
            var slow = data?.getStringExtra("msoText")
            // Offline, the scanned idpel is discarded and only a toast is shown.
            if (Utility.isOnline(this)) {
                edtIdpel.setText(slow)
                CariPelanggan()
            } else {
                val toast = Toast.makeText(this, "Anda berada diluar Jangkauan Internet", Toast.LENGTH_SHORT)
                toast.show()
            }

        }
    }

    /**
     * Ensures the Segel folder exists and sets namaFile by joining the idpel and the seal number;
     * for example, idpel 5123 and seal A77 give 5123A77.jpg. mkdir creates only the last folder,
     * so this returns null if the parent pictures folder is also missing.
     */
    private fun getOutputMediaFile(): File? {
        // Create the storage directory if it does not exist
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }

        namaFile = (edtIdpel.text.toString() + edtNoSegel.text.toString()).toString() + ".jpg"
        return File(mediaDir.path + File.separator + namaFile)
    }

    //upload foto
    fun uploadFileOn() {
        val url = Utility.getAlamatWs() + "SegelFoto.aspx"
        if (fileKompresan!!.equals(null)) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
            return
        }

        // The name is rebuilt from the current fields, which is why kirimDataOn calls this before
        // resset clears the seal number.
        namaFile = (edtIdpel.text.toString() + edtNoSegel.text.toString()).toString() + ".jpg"
        fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))
        val file = File(fileKompresan!!.path)

        val dialog = ProgressDialog(this)
        dialog.setMessage("Uploading, please wait...")
        dialog.show()

        AndroidNetworking.upload(url)
                .addMultipartFile("UploadedFile", file)
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener(object : UploadProgressListener {
                    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                    }
                })
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // A success reply deletes the full-size camera file in Segel, while the
                        // compressed copy stays in SegelZip until the next photo clears it. Any
                        // other rc closes the dialog without a message.
                        when (response["rc"].toString() == "0") {
                            true -> {
                                Toast.makeText(this@SegelActivity, "File Telah di Upload", Toast.LENGTH_SHORT).show()
                                File(this@SegelActivity.file!!.path).delete()
                            }
                            else -> {
                            }
                        }
                        dialog.dismiss()
                    }

                    override fun onError(error: ANError) {
                        dialog.dismiss()
                        Toast.makeText(this@SegelActivity, "Upload foto gagal. " + error.message, Toast.LENGTH_LONG).show()
                    }
                })
    }

    /**
     * Checks only the GPS provider, so network location may still work while this returns false.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Stores the form in the local database with the inspection date, unlike collectData, which
     * sends an empty date. On success it copies the photo to SegelOL under idpel plus seal number.
     * This copy must run before resset clears the seal field.
     */
    fun simpanOffLine() {
        val vNoPK = edtNoPK.text.toString()
        val vIdPel = edtIdpel.text.toString()
        val vNomerMeter = txtNometer.text.toString()
        val vTarifDaya = txtTarifDaya.text.toString()
        val vNoSegel = edtNoSegel.text.toString()
        val vTgl = vTanggalPeriksa
        // Spinners are stored by position, not by text; for example, the third entry becomes "2".
        val vTindakan = SPTindakan.selectedItemPosition.toString()
        val vPekerjaan = SPPerjaan.selectedItemPosition.toString()
        val vKeterangan = edtKeterangan.text.toString()
        val vPetugas = txtPetugasSegel.text.toString()
        val vKoordinat = txtKoordinat.text.toString()

        // The two trailing "0" arguments are the starting values of a new row, which the upload
        // path later queries through Segel4Upload and updates through SegelFlag.
        val status = DBHelper.insertSegel(SegelModel(vNoPK, vIdPel, vNomerMeter, vTarifDaya, vNoSegel, vTgl, vTindakan, vPekerjaan, vKeterangan, vPetugas, vKoordinat, "0", "0"))
        // The result of insertSegel counts as success only when it is above zero.
        if (status > 0) {
            alert {
                title = "Informasi"
                message = "Idpel : ${edtIdpel.text} berhasil disimpan Off Line."
                isCancelable = false
                positiveButton("OK") { }
            }.show()
            PindahFile(vIdPel + vNoSegel)
            resset()
        } else {
            alert {
                title = "Error"
                message = "Idpel ${edtIdpel.text} Belum tersimpan"
                isCancelable = false
                positiveButton("OK") { }
            }.show()
        }
    }


    /**
     * Serialises the form into the Lapor JSON for the online save; tgl is sent empty, so the
     * inspection date is not part of this payload.
     */
    fun collectData(): String {
        val vNoPK = edtNoPK.text.toString()
        val vIdPel = edtIdpel.text.toString()
        val vNomerMeter = txtNometer.text.toString()
        val vTarifDaya = txtTarifDaya.text.toString()
        val vNoSegel = edtNoSegel.text.toString()
        val vTgl = ""
        val vTindakan = SPTindakan.selectedItemPosition.toString()
        val vPekerjaan = SPPerjaan.selectedItemPosition.toString()
        val vKeterangan = edtKeterangan.text.toString()
        val vPetugas = txtPetugasSegel.text.toString()
        val vKoordinat = txtKoordinat.text.toString()

        val lapor = SegelActivity.Lapor(vNoPK, vIdPel, vNomerMeter, vTarifDaya, vNoSegel, vTgl, vTindakan, vPekerjaan, vKeterangan, vPetugas, vKoordinat)
        return Gson().toJson(lapor)
    }


    /**
     * Clears only the seal number and the preview; the idpel, the customer details and the remarks
     * stay filled in.
     */
    fun resset() {
        edtNoSegel.setText("")
        imageView.setImageDrawable(null)
    }

    /**
     * Posts the JSON with the username and app version to SegelKirimData.aspx through CallWS and
     * handles the reply in onResult.
     */
    fun kirimDataOn(data: String) {
        val url = Utility.getAlamatWs() + "SegelKirimData.aspx"
        //params
        val params = listOf(
                "username" to vusername,
                "versi" to Utility.getVersion(applicationContext, "name"),
                "data" to data
        )
        //call
        val task = CallWS(this, "POST", url, params, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    // Only text that starts with { and ends with } is parsed; anything else is
                    // shown raw. A null pResult throws at !! and is reported by the catch below.
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val kirimData: HasilKirimData = Gson().fromJson(pResult, HasilKirimData::class.java)
                        if (kirimData.rc === 0) {
                            val result = kirimData.result
                            // The photo is optional here: without a file in SegelZip, the record
                            // is saved with no upload and no warning.
                            if (Utility.checkFileExists(mediaDirKompresan.toString(), namaFile)) {
                                uploadFileOn()
                            }
                            alert {
                                title = "Informasi"
                                message = result
                                positiveButton("OK") { }
                            }.show()
                            // Runs after uploadFileOn has already read the seal field, so clearing
                            // it now does not affect that upload.
                            resset()
                        } else {
                            alert {
                                title = "Error"
                                message = kirimData.msg
                                positiveButton("OK") { }
                            }.show()
                        }
                    } else {
                        alert {
                            title = "Error"
                            message = "$pResult"
                            positiveButton("OK") { }
                        }.show()
                    }
                } catch (ex: Exception) {
                    alert {
                        title = "Error"
                        message = "${ex.message}"
                        positiveButton("OK") { }
                    }.show()
                }
            }
        })
        //execute
        task.execute()
    }

    //koordinat
    private val locationNetworkListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Keeps a network fix only if it beats the accuracy held: with accur "15.0", a 12 m
            // fix is taken and a 30 m fix is ignored. Because accur is shared with the GPS
            // listener, after a GPS fix a network reading must beat that fix instead.
            if (("-" == accur.toString()) || (location.accuracy < accur.toFloat())) {
                latit = location.latitude.toString()
                longit = location.longitude.toString()
                accur = location.accuracy.toString()
                val coor = findViewById<TextView>(R.id.txtKoordinat)
                coor.text = "$latit,$longit"
            }
            // Stops network updates once any fix is within 20 m, even when that fix was not kept
            // above.
            if (location.accuracy <= 20) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    private val locationGPSListener = object : LocationListener {
        // Every GPS fix replaces the coordinates whatever its accuracy, so a worse GPS reading can
        // overwrite a better network one.
        override fun onLocationChanged(location: Location) {
            latit = location.latitude.toString()
            longit = location.longitude.toString()
            accur = location.accuracy.toString()
            val coor = findViewById<TextView>(R.id.txtKoordinat)
            coor.text = "$latit,$longit"
            // GPS keeps running until a fix within 10 m, a tighter bound than the 20 m used for
            // network.
            if (location.accuracy <= 10) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Before API 23, permissions are granted at install, so the check is skipped. When the system
     * says a rationale is due, a non-cancelable dialog explains first and its OK button sends the
     * request; otherwise the request goes out directly. The answer arrives in
     * onRequestPermissionsResult.
     */
    fun cekPermissionLocation() {
        val hasPermissionLocation = if (Build.VERSION.SDK_INT >= 23) checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) else PackageManager.PERMISSION_GRANTED
        if (hasPermissionLocation != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder(this)
                        .setTitle("Perhatian")
                        .setMessage("Aplikasi ini perlu mendapatkan ijin untuk mendapatkan data lokasi. \n\nKlik ALLOW / IZINKAN pada halaman permintaan izin berikut ini.")
                        .setCancelable(false)
                        .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
                            ActivityCompat.requestPermissions(this@SegelActivity,
                                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                    MY_PERMISSIONS_REQUEST_LOCATION)
                        })
                        .create()
                        .show()

            } else {
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    /**
     * Repeats the registration from onCreate with the same intervals once location access is
     * granted; a denial leaves the coordinates at their defaults. Only the first grant result is
     * checked, because the request asks for one permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 0f, locationNetworkListener)
                locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, locationGPSListener)
            } catch (e: SecurityException) {
            }
        }
    }

    /**
     * Pairs with the restore in onCreate, so the three keys must match those read there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("file", file)
        outState.putString("namaFile", namaFile)
        outState.putString("vTanggalPeriksa", vTanggalPeriksa)
    }

    /**
     * Removes both listeners so the location service stops calling into this activity after it is
     * gone.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    //cari pelanggan
    fun CariPelanggan() {
        val url = Utility.getAlamatWs() + "SegelCariPelanggan.aspx"

        //params
        val params = listOf(
                "versi" to Utility.getVersion(applicationContext, "name"),
                "unit" to getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")!!,
                "idpel" to edtIdpel.text.toString()
        )
        //call
        val task = CallWS(this, "GET", url, params, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val hasil: HasilCari = Gson().fromJson(pResult, HasilCari::class.java)
                        if (hasil.rc == 0) {
                            val result = hasil.result
                            vunit = result.ULP
                            edtIdpel.setText(result.IDPEL)
                            txtNometer.text = result.NOMTR
                            txtNama.text = result.NM
                            txtAlamat.text = result.ALMT
                            txtTarifDaya.text = result.TRFDY
                            // Clears the preview so an earlier customer's photo is not shown
                            // beside the new one; the files in Segel and SegelZip remain until the
                            // next photo.
                            imageView.setImageBitmap(null)
                        } else {
                            alert {
                                title = "Error"
                                message = hasil.msg
                                positiveButton("OK") { }
                            }.show()
                        }
                    } else {
                        alert {
                            title = "Error"
                            message = "$pResult"
                            positiveButton("OK") { }
                        }.show()
                    }
                } catch (ex: Exception) {
                    alert {
                        title = "Error"
                        message = "${ex.message}"
                        positiveButton("OK") { }
                    }.show()
                }
            }
        })
        //execute
        task.execute()
    }

    /**
     * Sets namaFile to vNFile plus .jpg and copies that file from SegelZip into SegelOL when it
     * exists; a record saved without a photo gets no copy.
     */
    fun PindahFile(vNFile: String) {
        namaFile = vNFile.toString() + ".jpg"
        if (Utility.checkFileExists(mediaDirKompresan.toString(), namaFile)) {

            val file = File(mediaDirKompresan.path + File.separator + namaFile)
            val dest = File(mediaDirOffline.path + File.separator + namaFile)
            // copyTo overwrites, so saving the same idpel and seal number offline twice
            // replaces the earlier photo. It creates SegelOL when missing.
            file.copyTo(dest, true)
        }
    }

    ///////upload data off
    fun uploadDataOff() {
        // Each returned row is sent separately, and the requests are not chained, so several
        // CallWS calls can run at once.
        val listData = DBHelper.Segel4Upload("0", "-")
        listData.forEach {
            val lapor = SegelActivity.Lapor(
                    it.nopk,
                    it.idpel,
                    it.nometer,
                    it.tarifdaya,
                    it.nosegel,
                    it.tgl,
                    it.tindakan,
                    it.pekerjaan,
                    it.keterangan,
                    it.petugas,
                    it.koordinat
            )
            val data = Gson().toJson(lapor)
            kirimDataOff(data, it.idpel, it.nosegel)
        }
    }

    /**
     * Posts one stored row to SegelKirimOff.aspx. On rc 0 it flags the row with "1" as the third
     * SegelFlag argument and only then starts that row's photo upload. A rejected row is not
     * flagged here, and the alert names its idpel.
     */
    fun kirimDataOff(data: String, uidpel: String, uNoSegel: String) {
        val url = Utility.getAlamatWs() + "SegelKirimOff.aspx"
        // Read again here; this local value shadows the field of the same name.
        val vusername = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!
        //params
        val params = listOf(
                "username" to vusername,
                "versi" to Utility.getVersion(applicationContext, "name"),
                "data" to data
        )
        //call
        val task = CallWS(this, "POST", url, params, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val kirimData: HasilKirimData = Gson().fromJson(pResult, HasilKirimData::class.java)
                        if (kirimData.rc == 0) {
                            DBHelper.SegelFlag(uidpel, uNoSegel, "1", "-")
                            uploadFileOff(uidpel, uNoSegel)
                        } else {
                            alert {
                                title = "Error"
                                message = "${uidpel} : ${kirimData.msg}"
                                positiveButton("OK") { }
                            }.show()
                        }
                    } else {
                        alert {
                            title = "Error"
                            message = "$pResult"
                            positiveButton("OK") { }
                        }.show()
                    }
                } catch (ex: Exception) {
                    alert {
                        title = "Error"
                        message = "${ex.message}"
                        positiveButton("OK") { }
                    }.show()
                }
            }
        })
        //execute
        task.execute()
    }

    /**
     * Uploads SegelOL/idpel plus seal .jpg to SegelFotoFF.aspx and, on rc 0, flags the row with
     * "1" as the fourth SegelFlag argument. It overwrites the shared namaFile and fileKompresan,
     * so while several rows upload at once these fields hold the last row's name; each request
     * uses its own local file.
     */
    fun uploadFileOff(ufidpel: String, ufNoSegel: String) {
        val url = Utility.getAlamatWs() + "SegelFotoFF.aspx"

        namaFile = ufidpel + ufNoSegel + ".jpg"
        fileKompresan = Uri.fromFile(File("${mediaDirOffline.path}${File.separator}${namaFile}"))
        val file = File(fileKompresan!!.path)

        val dialog = ProgressDialog(this)
        dialog.setMessage("Uploading, please wait...")
        dialog.show()

        // This catch covers errors thrown while the request is built; network failures arrive
        // through onError instead.
        try {
            AndroidNetworking.upload(url)
                    .addMultipartFile("UploadedFile", file)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setUploadProgressListener(object : UploadProgressListener {
                        override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                        }
                    })
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            if (response["rc"].toString() == "0") {
                                Toast.makeText(this@SegelActivity, "File : ${ufidpel}${ufNoSegel}.jpg Sudah Upload", Toast.LENGTH_SHORT).show()
                                DBHelper.SegelFlag(ufidpel, ufNoSegel, "-", "1")
                                dialog.dismiss()
                            } else {
                                dialog.dismiss()
                            }
                        }

                        override fun onError(error: ANError) {
                            dialog.dismiss()
                            Toast.makeText(this@SegelActivity, "Upload foto gagal. " + error.message, Toast.LENGTH_LONG).show()
                        }
                    })
        } catch (ex: Exception) {
            alert {
                title = "Error"
                message = "${ex.message}"
                positiveButton("OK") { }
            }.show()
        }
    }

    /**
     * Wipes the offline store when the three counts from CountSegelUPload for A, D and F are
     * equal. For example, counts of 4, 4 and 4 delete every row and every file in SegelOL, while
     * 4, 4 and 3 leave everything in place. Only the offline search button calls this.
     */
    fun KosonginDataOff() {
        val countA = DBHelper.CountSegelUPload("A")
        val countD = DBHelper.CountSegelUPload("D")
        val countF = DBHelper.CountSegelUPload("F")

        if (countA == countD && countA == countF) {
            DBHelper.deleteAllSegel()
            if (mediaDirOffline.isDirectory) {
                mediaDirOffline.list()!!.forEach {
                    File(mediaDirOffline, it).delete()
                }
            }
        }
    }
}
