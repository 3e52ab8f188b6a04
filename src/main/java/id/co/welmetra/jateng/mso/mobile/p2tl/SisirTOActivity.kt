/*
 * Runs a field-inspection screen that looks up a customer by ID, records GPS coordinates, takes
 * two watermarked photos, uploads them and then posts the inspection data as JSON. The two
 * location listeners fill latit, longit and accur in the background. CariPelanggan fills the
 * customer fields from the web service. The buttons unlock in sequence: a lookup enables the first
 * photo, processing photo "3" enables the second, processing photo "4" enables upload, and two
 * successful uploads enable Save. fotoke and namaFile are shared state that decide which photo
 * slot and file name the camera, compression and upload steps use.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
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
import id.co.welmetra.jateng.mso.mobile.function.MyCustomer
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton
import org.json.JSONObject

class SisirTOActivity : AppCompatActivity() {

    /**
     * Name of the private SharedPreferences file read for "nama", "username" and "unit".
     */
    val PREFS_NAME = "AppProperties"
    /**
     * Stays "-" until onCreate sets it, so every record sent from one screen carries the date from
     * when the screen opened.
     */
    private var tglPeriksa = "-"
    /**
     * Latitude and longitude are held as text and stay "0" until a location listener delivers a
     * fix.
     */
    private var latit = "0"
    private var longit = "0"
    /**
     * "-" marks that no fix has arrived yet. Otherwise it holds the accuracy in metres of the
     * stored fix, which the network listener compares against.
     */
    private var accur = "-"
    /**
     * Sent as the kecualian field of the record. Nothing in this class changes it.
     */
    private var kecuali = "0"
    /**
     * Photo slot "3" or "4". It is the first character of the photo file name and decides which
     * button unlocks after a capture.
     */
    var fotoke = "1"
    var file: Uri? = null
    var fileKompresan: Uri? = null
    var namaFile = ""
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Foto")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoCompress")
    /**
     * Counts successful uploads since the last Upload press. Save is enabled when it reaches 2.
     */
    var jUpload = 0
    private var locationManager: LocationManager? = null
    private val locationNetworkListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Keeps only a fix more accurate than the stored one. Example: fixes of 35 m, then 50
            // m, then 15 m store the first, skip the second and store the third. The GPS listener
            // also writes accur, so network fixes are compared against GPS fixes too.
            if (accur == "-" || location.accuracy < accur.toFloat()) {
                latit = location.latitude.toString()
                longit = location.longitude.toString()
                accur = location.accuracy.toString()
                val tvKoordinat = findViewById<TextView>(R.id.txtKoordinat)
                tvKoordinat.text = latit + "," + longit
            }
            // Stops network updates once any fix is within 20 m, even if that fix was not stored.
            if (location.accuracy <= 20)
                locationManager?.removeUpdates(this)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }
    private val locationGPSListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // GPS fixes overwrite the coordinates unconditionally but do not refresh txtKoordinat,
            // so the watermark text can lag behind the values sent.
            latit = location.latitude.toString()
            longit = location.longitude.toString()
            accur = location.accuracy.toString()
            // GPS updates stop at 10 m accuracy or better, which is a tighter limit than the
            // network listener's 20 m.
            if (location.accuracy <= 10)
                locationManager?.removeUpdates(this)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }
    val REQUEST_TAKE_PHOTO = 1
    var REQUEST_CHECK_SETTINGS = 0
        private set
    lateinit var currentPhotoPath: String
    /**
     * Gson target for the lookup reply. rc 0 means the customer was found and result holds the
     * customer's fields.
     */
    class HasilCariPelangan (val rc:Int, val msg:String, val result:MyCustomer)
    /**
     * Inspection record that Gson serializes. Its property names become the JSON keys sent as the
     * "data" parameter.
     */
    class Periksaan (val noto: String, val lat:String, val long :String, val kriteria: String, val status:String, val tgl:String, val petugas:String, val hasilperiksa:String, val ketperiksa : String, val kecualian: String, val keterangan : String)
    /**
     * Gson target for the save reply. Only msg is shown to the user.
     */
    class HasilKirimData (val rc:Int, val msg:String, val result: String)


    /**
     * Builds the screen, pre-fills the officer name, starts location updates and wires the buttons
     * that drive the lookup, photo, upload and save sequence.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sisir_to)
        if ((mediaDir).equals(null)) {
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Foto")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoKompresan")
        }
        supportActionBar!!.setTitle("P2TL")

        /**
         * Only warns when GPS is off. The "Aktifkan" button opens the system location settings and
         * nothing here waits for the user to return.
         */
        if (!isGPSEnabled(this)) alert {
            title = "GPS"
            message = "GPS belum aktif"
            positiveButton("Aktifkan") {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }.show()

        locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        var edtPetugasPeriksa = findViewById<EditText>(R.id.edtPetugasPeriksa)
        val sp = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        /**
         * Pre-fills the officer name with the "nama" preference, or leaves it empty if none is
         * stored.
         */
        edtPetugasPeriksa.setText(sp.getString("nama", ""))
        tglPeriksa = Utility.TanggalPeriksa()
        // hide layouts
        findViewById<LinearLayout>(R.id.LayKriteria).visibility = View.GONE
        /**
         * These sections stay hidden for the whole life of the screen, but collectData still reads
         * the widgets inside them.
         */
        findViewById<LinearLayout>(R.id.LaySpinSttPeriksa).visibility = View.GONE
        findViewById<LinearLayout>(R.id.LaySpinHPeriksa).visibility = View.GONE

        var btnSimpan = findViewById<Button>(R.id.btnSimpan)
        btnSimpan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Builds the JSON from the current fields first, then posts it with the ID as
                // typed.
                var extraAttribute: String = collectData()
                kirimData(findViewById<EditText>(R.id.EdtIDPELSO).text.toString(), extraAttribute)
            }
        })
        findViewById<Button>(R.id.btnIdpelSO).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (findViewById<EditText>(R.id.EdtIDPELSO).length() > 0 && findViewById<EditText>(
                        R.id.EdtIDPELSO
                    ).length() > 0
                )
                    // Looks up the customer only when an ID has been typed. An empty field shows a
                    // message instead.
                    CariPelanggan()
                else {
                    alert {
                        message = "ID Pelanggan belum diisi"
                        okButton { }
                    }.show()
                }
            }
        })
        findViewById<Button>(R.id.btnIdpel).setOnClickListener {
            var openMSO = Intent(this@SisirTOActivity, BCodeActivity::class.java)
            // Opens the scanner. Its reply comes back to onActivityResult under request code 2021.
            startActivityForResult(openMSO, 2021)
        }
        try {
            // Network updates arrive every 5 s and GPS updates every 2 s, with no minimum
            // distance. Without location permission these calls throw SecurityException, which is
            // ignored, and the coordinates then stay "0","0".
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, locationNetworkListener)
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, locationGPSListener)
        } catch (ex: SecurityException) {

        }
        var btnFoto = findViewById<Button>(R.id.btnFoto)
        btnFoto.setOnClickListener {
            fotoke = "3"
            ambilFoto()
        }
        var btnFoto2 = findViewById<Button>(R.id.btnFoto2)
        btnFoto2.setOnClickListener {
            fotoke = "4"
            ambilFoto()
        }
        var btnUploadFoto = findViewById<Button>(R.id.btnUploadFoto)
        btnUploadFoto.setOnClickListener {
            // Resets the success count, then uploads photo "3" and photo "4". Each uploadFile call
            // builds its file name from fotoke before its asynchronous request starts, so changing
            // fotoke between the calls selects each file.
            jUpload = 0
            fotoke = "3"
            uploadFile()
            fotoke = "4"
            uploadFile()
        }

        // check permission to access camera and storage
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            // Both photo buttons stay disabled until the permission result handler sees camera and
            // storage both granted.
            findViewById<Button>(R.id.btnFoto).setEnabled(false)
            findViewById<Button>(R.id.btnFoto2).setEnabled(false)
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 0
            )
        }

    }

    /**
     * Posts the inspection JSON to the save service along with the customer key, user, unit and
     * app version.
     */
    fun kirimData(idpel: String, data : String) {
        var url = Utility.alamatWs + "Risismirik.aspx"
        var noMeter = findViewById<TextView>(R.id.txtNoMeter).text
        // The key sent is the meter number from the lookup. A 12-character ID starting with "52"
        // replaces it, but only when the ID field also holds 12 characters.
        if (idpel.length == 12 && idpel.substring(0, 2) == "52" && findViewById<EditText>(R.id.EdtIDPELSO).text.length == 12) noMeter = idpel
        var username = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")
        var unit = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")
        var params = listOf<Pair<String, String>>(
            "idpel" to noMeter.toString(),
            "username" to username!!,
            "unit" to unit!!,
            "versi" to Utility.getVersion(applicationContext, "name"),
            "data" to data.toString()
        )
        // The reply is handled asynchronously. Whether CallWS shows its own progress indicator
        // depends on its "true" argument.
        CallWS(this, "POST", url, params, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    val hasil = Gson().fromJson(pResult, HasilKirimData::class.java)
                    Toast.makeText(this@SisirTOActivity, hasil.msg, Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Toast.makeText(this@SisirTOActivity, pResult, Toast.LENGTH_LONG).show()
                }
            }
        }).execute()
    }

    /**
     * Asks the lookup service for customer type "SO" with the typed ID and fills the customer
     * fields from the reply.
     */
    fun CariPelanggan(){
        var cariurl = Utility.alamatWs + "naggnalepirac.aspx"
        var versi = Utility.getVersion(applicationContext, "name")
        var username= this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")
        var unit = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")
        var type = "SO"
        var idpel = findViewById<EditText>(R.id.EdtIDPELSO)
        var params = listOf<Pair<String, String>>(
            "versi" to versi.toString(),
            "username" to username!!,
            "unit" to unit!!,
            "kode" to type,
            "idpel" to idpel.text.toString()
        )
        CallWS(this, "GET", cariurl, params, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    // Save is disabled on every lookup reply, whatever its outcome, so the photos
                    // must be uploaded again before saving.
                    findViewById<Button>(R.id.btnSimpan).isEnabled = false
                    // A null reply is thrown as NullPointerException so that the catch below
                    // reports it in an alert.
                    if (pResult == null) throw NullPointerException()
                    // Only text wrapped in braces is parsed. Any other reply, such as a server
                    // error page, is shown as is.
                    if(pResult.startsWith("{") && pResult.endsWith("}")) {
                        val hasil = Gson().fromJson(pResult, HasilCariPelangan ::class.java)
                        if (hasil.rc == 0) {
                            val result = hasil.result
                            findViewById<TextView>(R.id.txtNomorSO).text = result.NOSO
                            findViewById<TextView>(R.id.txtNama).text = result.NM
                            findViewById<TextView>(R.id.txtAlamat).text = result.ALMT
                            findViewById<TextView>(R.id.txtTarifDaya).text = result.TRFDY
                            findViewById<TextView>(R.id.txtGdTiang).text = result.GDT
                            findViewById<TextView>(R.id.txtNoMeter).text = result.NOMTR
                            // A successful lookup enables only the first photo button. The second
                            // photo button stays in whatever state it had before.
                            findViewById<Button>(R.id.btnFoto).isEnabled = true
                            // The history alert appears only for text longer than 2 characters, so
                            // an empty or very short history produces no popup.
                            if (result.HISTOP2TL.length > 2) {
                                alert {
                                    title = "Histori P2TL"
                                    message = result.HISTOP2TL
                                    okButton { }
                                }.show()
                            }
                        }
                        else {
                            alert {
                                message = hasil.msg
                                okButton { }
                            }.show()
                            // A failed lookup disables both photo buttons, so no photos can be
                            // taken for an unknown customer.
                            findViewById<Button>(R.id.btnFoto).isEnabled = false
                            findViewById<Button>(R.id.btnFoto2).isEnabled = false
                        }
                    } else alert {
                        message = pResult
                        okButton { }
                    }.show()
                } catch (e: Exception) {
                    alert {
                        message = e.toString()
                        okButton { }
                    }.show()
                }
            }
        }).execute()
    }



    /**
     * Reports only whether the GPS provider is switched on. The network provider is not checked.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


    /**
     * Reads the form and stored coordinates into a Periksaan and returns it as JSON object text.
     */
    fun collectData(): String {
        val tvNomorSO_value = findViewById<TextView>(R.id.txtNomorSO).text.toString()
        val tvLatit_value = latit.toString()
        val tvLongit_value = longit.toString()
        val field1_value =  Utility.RubahKoma(findViewById<EditText>(R.id.edtKriteria).text.toString())
        // The spinners contribute their selected index as text, such as "0" for the first item,
        // rather than the item's label.
        val field2_value = findViewById<Spinner>(R.id.cbPeruntukan).selectedItemPosition.toString()
        val field3_value = tglPeriksa.toString()
        val field4_value =  Utility.RubahKoma(findViewById<EditText>(R.id.edtPetugasPeriksa).text.toString())
        val field5_value = findViewById<Spinner>(R.id.cbJPelanggaran).selectedItemPosition.toString()
        val field6_value = findViewById<Spinner>(R.id.cbKetLanggaran).selectedItemPosition.toString()
        val field7_value = kecuali
        val field8_value =  Utility.RubahKoma(findViewById<EditText>(R.id.edtKeterangan).text.toString())
        var p2tl = Periksaan( tvNomorSO_value, tvLatit_value, tvLongit_value, field1_value, field2_value, field3_value,field4_value, field5_value, field6_value, field7_value, field8_value )
        val json_array = Gson().toJson(p2tl)
        return json_array
    }

    /**
     * Enables the photo buttons only when the first two permissions in the grant result, camera
     * and storage, are both granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 0 &&
                grantResults.size > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            findViewById<Button>(R.id.btnFoto).setEnabled(true)
            findViewById<Button>(R.id.btnFoto2).setEnabled(true)
        }
    }

    /**
     * Removes both listeners so that location callbacks stop reaching this activity once it is
     * destroyed.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Starts the camera for the current fotoke slot, writing the full-size image into mediaDir.
     */
    fun ambilFoto() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Empties the raw-photo folder first, so mediaDir holds at most the capture in progress.
        // Compressed files in mediaDirKompresan are kept.
        if (mediaDir.isDirectory) {
            for (fe in mediaDir.list()!!) {
                File(mediaDir, fe).delete()

            }
        }
        findViewById<ImageView>(R.id.imageView).setImageDrawable(null)
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val mediaFile = getOutputMediaFile()
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(mediaFile) // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        // Request code 100 routes the camera result to the compression and watermark step in
        // onActivityResult.
        startActivityForResult(intent, 100)


    }

    fun uploadFile() {
        var url = Utility.alamatWs + "otof_lt2p.aspx"
        // Uploading requires that a compressed photo has been produced first.
        if ((fileKompresan!!.equals(null))) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
        } else {
            // The name is the photo number, then the SO number with every "/" turned into "_",
            // then the meter number. A 12-digit ID starting with "52" is used in place of the
            // meter number. Example: fotoke "3", SO "12/AB", meter "456" gives "312_AB456.jpg".
            // The ID prefix is checked only when the field holds 12 characters.
            var inamafile = Regex("/").replace(findViewById<TextView>(R.id.txtNomorSO).text, "_") + findViewById<TextView>(R.id.txtNoMeter).text
            var inamaFileIdpelSO = findViewById<EditText>(R.id.EdtIDPELSO).text
            if (findViewById<EditText>(R.id.EdtIDPELSO).text.length == 12 && inamaFileIdpelSO.subSequence(0,2).toString() == "52") {
                inamafile = Regex("/").replace(findViewById<TextView>(R.id.txtNomorSO).text, "_") + findViewById<EditText>(R.id.EdtIDPELSO).text
            }
            // Overwrites namaFile, so after the two upload calls namaFile refers to slot "4".
            namaFile = this.fotoke.toString() +inamafile.toString() + ".jpg"
            fileKompresan = Uri.fromFile(File(mediaDirKompresan.getPath() + File.separator + namaFile))
            val file = File(fileKompresan!!.getPath())
            val pdlg = ProgressDialog(this)
            pdlg.setMessage("Uploading, please wait...")
            pdlg.show()
            // Sends the compressed file as the multipart part "UploadedFile". The progress
            // listener receives updates but does nothing with them.
            AndroidNetworking.upload(url).addMultipartFile("UploadedFile", file)
                .setPriority(Priority.MEDIUM).build().setUploadProgressListener(UploadProgressListener { bytesUploaded, totalBytes -> })
                    .
                getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // Only an rc of "0" counts toward jUpload. Any other rc just closes the
                    // dialog, so Save stays disabled.
                    if (response.get("rc").toString() == "0") {
                        Toast.makeText(this@SisirTOActivity, "File Telah di Upload", Toast.LENGTH_SHORT).show()
                        File(this@SisirTOActivity.file!!.getPath()).delete()
                        jUpload++
                        if (jUpload == 2) {  findViewById<Button>(R.id.btnSimpan).isEnabled = true }
                    }
                    pdlg.dismiss()
                }
                override fun onError(error: ANError) {
                    pdlg.dismiss()
                    Toast.makeText(this@SisirTOActivity, "Upload gagal. ${error.message}", Toast.LENGTH_LONG).show()
                }
                })
        }
    }
    /**
     * Handles two results: the camera capture (100), which is compressed, watermarked and saved,
     * and the scanner (2021), which fills the ID field and runs a lookup.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                val files = File(file!!.getPath())
                // Scales the capture to fit within 300×300 and writes the result into
                // mediaDirKompresan under the original file name.
                val compressedImageFile = Compressor(this)
                    .setMaxWidth(300)
                    .setMaxHeight(300)
                    .setDestinationDirectoryPath(mediaDirKompresan.getPath())
                    .compressToFile(files)
                // The watermark has four lines: SO number and ID joined by "-", the current date,
                // the username, and the on-screen coordinates.
                var watermarkData = ArrayList<String>()
                watermarkData.add(findViewById<TextView>(R.id.txtNomorSO).text.toString() + "-" + findViewById<EditText>(R.id.EdtIDPELSO).text.toString())
                watermarkData.add(Utility.TanggalPeriksa())
                val sp = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                watermarkData.add(sp.getString("username", "")!!)
                watermarkData.add(findViewById<TextView>(R.id.txtKoordinat).text.toString() )
                var imgMap  = BitmapFactory.decodeFile(compressedImageFile.toString())
                var img = Utility.addWatermark(this, imgMap, watermarkData )
                // Writes under namaFile, which getOutputMediaFile set when this photo was started.
                // This is the same name uploadFile builds for the same fotoke, so the upload finds
                // this file.
                var files2 = File(mediaDirKompresan.getPath() + File.separator + namaFile )
                files2.createNewFile()
                var bos = ByteArrayOutputStream()
                // Re-encodes the watermarked bitmap as JPEG at quality 50. The FileOutputStream
                // replaces any earlier file of the same name.
                img!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                FileOutputStream(files2).use { fos ->
                    fos.write(bos.toByteArray())
                    fos.flush()
                }
                fileKompresan = Uri.fromFile(File(mediaDirKompresan.getPath() + File.separator + img.toString()))
                findViewById<ImageView>(R.id.imageView).setImageBitmap(img)
                // Each capture unlocks the next step: photo "3" enables the second photo and photo
                // "4" enables upload.
                if (fotoke == "3") { findViewById<Button>(R.id.btnFoto2).isEnabled = true }
                if (fotoke == "4") { findViewById<Button>(R.id.btnUploadFoto).isEnabled = true }
            }
            catch (ex:Exception) {
                Toast.makeText(this, "Pengambilan foto gagal. ${ex.message}", Toast.LENGTH_LONG).show()
            }
}
        if (requestCode == 2021 && resultCode == Activity.RESULT_OK) {
            var idpel: String? = null
            if(data != null) {
                idpel = data.getStringExtra("msoText")
            }
            // The scanned ID is applied and looked up only when the device is online. Otherwise it
            // is dropped and a message is shown.
            if (Utility.isOnline(this)) {
                findViewById<EditText>(R.id.EdtIDPELSO).setText(idpel)
                CariPelanggan()
            } else {
                val toast = Toast.makeText(this, "Anda berada diluar Jangkauan Internet", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * Returns the target file for the next capture, or null if mediaDir cannot be created.
     */
    private fun getOutputMediaFile(): File? {
        if ( !mediaDir.exists()) {
            // mkdir creates only the last folder, so this returns null if the parent Pictures
            // directory does not exist.
            if ( ! mediaDir.mkdir()) { return null }
        }
        // Builds the same name uploadFile builds, so the raw capture, the compressed copy and the
        // upload all share one name per fotoke.
        var inamafile = Regex("/").replace(findViewById<TextView>(R.id.txtNomorSO).text, "_") + findViewById<TextView>(R.id.txtNoMeter).text
        var inamaFileIdpelSO = findViewById<EditText>(R.id.EdtIDPELSO).text
        if (findViewById<EditText>(R.id.EdtIDPELSO).text.length == 12 && inamaFileIdpelSO.subSequence(0,2).toString() == "52") {
            inamafile = Regex("/").replace(findViewById<TextView>(R.id.txtNomorSO).text, "_") + findViewById<EditText>(R.id.EdtIDPELSO).text
        }
        namaFile = this.fotoke.toString() + inamafile.toString() + ".jpg"
        return File(mediaDir.getPath() + File.separator + namaFile)
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            val photoFile: File? = try {
                createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                null
            }
            // Continue only if the File was successfully created
            photoFile?.also {
                val photoURI: Uri = FileProvider.getUriForFile(
                        this,
                        "com.example.android.fileprovider",
                        it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = "TEST"
        val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return File.createTempFile(
                "JPEG_${timeStamp}_", /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        ).apply {
            // remember the path of the created file
            currentPhotoPath = absolutePath
        }
    }



}
