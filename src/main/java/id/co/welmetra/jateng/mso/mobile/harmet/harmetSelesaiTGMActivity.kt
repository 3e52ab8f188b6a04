/*
 * Screen for completing one inspection record. It looks up a record by IDPEL from a web service
 * and fills the form, tracks location from the network and GPS providers, takes a photo that is
 * shrunk, watermarked and copied into a history folder, and posts the form as JSON. State is
 * shared across the callbacks: Caridata sets TypeTarif, latlng and the photo file name, and
 * collectData, the route button and the camera flow read them later. A search should therefore run
 * before a photo is taken or the form is saved, since file names and the cause spinner depend on
 * its result.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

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
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

import kotlin.io.copyTo

import org.jetbrains.anko.alert
import org.json.JSONObject

/**
 * Single activity whose fields are written by location listeners, web-service callbacks and
 * onActivityResult, all on the main thread, and read later when saving or uploading.
 */
class harmetSelesaiTGMActivity : AppCompatActivity() {
    val PREFS_NAME = "AppProperties"
    private var locationManager: LocationManager? = null
    private lateinit var tglPeriksa: String
    private lateinit var latit: String
    private lateinit var longit: String
    /**
     * Accuracy of the best fix kept so far, in metres as Float.toString text. "-" means no fix has
     * been accepted yet, and the network listener checks for it.
     */
    private lateinit var accur: String
    private lateinit var kecuali: String
    var file: Uri? = null
    var fileKompresan: Uri? = null
    /**
     * Target for the route button. It is replaced by "lat,lng" from the search result and stays
     * "0,0" until a search succeeds.
     */
    var latlng: String = "0,0"
    var vNometer: String = ""
    var vNohar: String = ""
    /**
     * Photo index used as the first character of every photo file name. It is "0" until btnFoto1
     * sets it to "1".
     */
    var fotoke: String = "0"
    /**
     * Current photo file name, rebuilt by getOutputMediaFile, Caridata and uploadFile.
     * onActivityResult writes and copies under whatever value it holds at that moment.
     */
    var namaFile: String = ""
    /**
     * "T" when the searched record's tarifdaya contains T, otherwise empty. It decides which cause
     * spinner collectData reads.
     */
    var TypeTarif: String = ""
    /**
     * Raw camera captures go here. HARMETZip holds the shrunk, watermarked copies and FotoHisto
     * keeps a copy of each one.
     */
    var mediaDir: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HARMET")
    var mediaDirKompresan: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HARMETZip")
    var mediaDirHisto: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoHisto")
    var REQUEST_CHECK_SETTINGS = 0
        private set
    var jUpload = 0

    /**
     * Seed the lateinit fields so that listeners and collectData never read them uninitialised.
     */
    init {
        latit = "0"
        longit = "0"
        tglPeriksa = "-"
        accur = "-"
        kecuali = "0"
    }

    /**
     * A network fix is taken only if it beats the best accuracy so far. Because accur is shared
     * with the GPS listener, a good GPS fix also raises the bar. Example: accur "35.0" and a fix
     * of 12 m is accepted, and since 12 <= 20 this listener then unregisters itself.
     */
    private val locationNetworkListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            var bln: Boolean = false
            if ("-".equals(accur)) {
                bln = true
            } else {
                if (location.accuracy < accur.toFloat()) {
                    bln = true
                } else {
                    bln = false
                }
            }
            if (bln) {
                latit = location.latitude.toString()
                longit = location.longitude.toString()
                accur = location.accuracy.toString()
                findViewById<TextView>(R.id.txtKoordinat).setText(latit + "," + longit)
            }
            // The listener stops once a fix of 20 m or better arrives, whether or not that fix was
            // accepted above.
            if (location.accuracy <= 20) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * GPS fixes always overwrite the coordinates with no accuracy comparison. Updates stop at 10 m
     * or better.
     */
    private val locationGPSListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            latit = location.latitude.toString()
            longit = location.longitude.toString()
            accur = location.accuracy.toString()
            findViewById<TextView>(R.id.txtKoordinat).setText(latit + "," + longit)
            if (location.accuracy <= 10) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    /**
     * Wires every button, starts both location requests and asks for camera and storage permission
     * when it is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_selesai_t_g_m)
        if (mediaDir.equals(null)) {
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HARMET")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HARMETZip")
            mediaDirHisto = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoHisto")
        }

        // The !! throws if the theme provides no support action bar.
        getSupportActionBar()!!.setTitle("HARMET")
        // This only prompts the user to enable GPS. The screen still loads, and network fixes can
        // still arrive.
        if (!isGPSEnabled(this)) {
            this.alert {
                message = "Please Turn on GPS"
                title = "GPS not enabled"
                positiveButton("Setting") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }.show()
        }

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        findViewById<TextView>(R.id.txtPetugasPeriksa).setText(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("nama", ""))
        // Saving serialises the current form and posts it at once. Nothing here checks that a
        // search or photo happened first.
        findViewById<Button>(R.id.btnSimpan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val jData: String = collectData()
                kirimData(jData)
            }
        })

        //Inisiasi Koordinat
        try {
            // Network updates come every 5 s and GPS updates every 2 s, with no minimum distance.
            // A SecurityException from missing location permission is swallowed, so latit and
            // longit keep "0".
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, (5 * 1000).toLong(), 0F, locationNetworkListener)
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, (2 * 1000).toLong(), 0F, locationGPSListener)
        } catch (ex: SecurityException) {
        }

        // Marks the capture as photo 1 before opening the camera, because the file name is built
        // from fotoke.
        findViewById<Button>(R.id.btnFoto1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fotoke = "1"
                ambilFoto()
            }
        })

        findViewById<Button>(R.id.btnCari).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A search runs only when IDPEL has text. Otherwise an alert is shown.
                if (findViewById<EditText>(R.id.EdtIDPEL).length() > 0) {
                    if (findViewById<EditText>(R.id.EdtIDPEL).length() > 0) {
                        Caridata()
                    }
                } else {
                    this@harmetSelesaiTGMActivity.alert {
                        message = "NOHAR atau IDPEL Harus di isi"
                        title = "Perhatian"
                        positiveButton("OK") {
                        }
                    }.show()
                }
            }
        })

        // Request code 2021 means the scan result is an IDPEL and triggers a search in
        // onActivityResult.
        findViewById<Button>(R.id.btnIdpel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@harmetSelesaiTGMActivity, BCodeActivity::class.java)
                startActivityForResult(intent, 2021)
            }
        })

        // Request code 2022 means the scan result is written into the seal field.
        findViewById<Button>(R.id.btnScanBCSGL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@harmetSelesaiTGMActivity, BCodeActivity::class.java)
                startActivityForResult(intent, 2022)
            }
        })
        // The photo button stays disabled until onRequestPermissionsResult sees both grants for
        // request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            findViewById<Button>(R.id.btnFoto1).setEnabled(false)
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    0)
        }

        // Opens turn-by-turn navigation in the maps app to latlng. This button is only enabled by
        // Caridata when the coordinates look present.
        findViewById<Button>(R.id.btnRute).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val gmmIntentUri: Uri = Uri.parse("google.navigation:q=" + latlng)
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                startActivity(mapIntent)
            }
        })
    }

    /**
     * GET search sending versi, unit (from preferences) and idpel. The reply is parsed with Gson
     * into HasilCari and copied into the form.
     */
    fun Caridata() {
        val url = "${Utility.alamatWs}HarmetCariIdpelTGM.aspx"
        val versi: String = Utility.getVersion(applicationContext, "name")
        val unitUp: String = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")!!

        CallWS(this, "GET", url,
                listOf(
                        Pair<String, String>("versi", versi),
                        Pair<String, String>("unit", unitUp),
                        Pair<String, String>("idpel", findViewById<EditText>(R.id.EdtIDPEL).text.toString())
                ),true ,object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult == null) throw NullPointerException()
                    else {
                        // Only text wrapped in braces is treated as JSON. Any other reply is shown
                        // raw in a "Gagal" alert.
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val gson = Gson()
                            val hasil: HasilCari = gson.fromJson(pResult, HasilCari::class.java)
                            // rc 0 means found. Any other rc shows the server's msg.
                            if (hasil.rc == 0) {
                                findViewById<TextView>(R.id.txtNOHAR).setText(hasil.result.nohar)
                                findViewById<EditText>(R.id.EdtIDPEL).setText(hasil.result.idpel)
                                findViewById<TextView>(R.id.txtNama).setText(hasil.result.nama)
                                findViewById<TextView>(R.id.txtAlamat).setText(hasil.result.alamat)
                                findViewById<EditText>(R.id.edtNoTelp).setText(hasil.result.telpon)
                                findViewById<TextView>(R.id.txtTarifDaya).setText(hasil.result.tarifdaya)
                                findViewById<TextView>(R.id.txtFakx).setText(hasil.result.fakm)
                                findViewById<TextView>(R.id.txtNoMeter).setText(hasil.result.nometer)
                                findViewById<TextView>(R.id.txtMerkKWHL).setText(hasil.result.merktype)
                                findViewById<TextView>(R.id.txtTHBuatL).setText(hasil.result.thbuat)

                                // Example: lat "1.5" and lng "2.5" give "1.5,2.5", length 7, so
                                // the route button is enabled. Empty values give ",", and the
                                // default "0,0" has length 3, so both leave it disabled.
                                latlng = hasil.result.lat + "," + hasil.result.lng
                                if (latlng.length > 5) {
                                    findViewById<Button>(R.id.btnRute).setEnabled(true)
                                } else {
                                    findViewById<Button>(R.id.btnRute).setEnabled(false)
                                }

                                // A tarifdaya containing "T" shows the PRA cause layout and makes
                                // collectData read SPSebab. Any other value shows the PASKA layout
                                // and SPSebabpaska.
                                if (hasil.result.tarifdaya.contains("T")) {
                                    TypeTarif = "T"
                                    findViewById<LinearLayout>(R.id.LaySebabPASKA).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.LaySebabPRA).setVisibility(View.VISIBLE)
                                } else {
                                    TypeTarif = ""
                                    findViewById<LinearLayout>(R.id.LaySebabPRA).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.LaySebabPASKA).setVisibility(View.VISIBLE)
                                }
                                // The prefix "1" matches the name a capture gets after btnFoto1,
                                // so an earlier photo of the same record is found again. Example:
                                // NOHAR "A/B" and IDPEL "123" give "1A_B123.jpg". Slashes are
                                // replaced so the name stays a single path segment.
                                namaFile = "1" + findViewById<TextView>(R.id.txtNOHAR).text.toString().replace("/", "_") + findViewById<EditText>(R.id.EdtIDPEL).text + ".jpg"
                                fileKompresan = Uri.fromFile(File(mediaDirKompresan.path
                                        + File.separator + namaFile))
                                if (File(fileKompresan!!.path).exists()) {
                                    findViewById<ImageView>(R.id.imageView).setImageURI(fileKompresan)
                                } else {
                                    findViewById<ImageView>(R.id.imageView).setImageURI(null)
                                }
                            } else {
                                this@harmetSelesaiTGMActivity.alert {
                                    message = hasil.msg
                                    title = "Gagal Result"
                                    positiveButton("OK") {
                                    }
                                }.show()
                            }
                        } else {
                            this@harmetSelesaiTGMActivity.alert {
                                message = pResult
                                title = "Gagal"
                                positiveButton("Tutup") {
                                }
                            }.show()
                        }
                    }
                } catch (e: Exception) {
                    this@harmetSelesaiTGMActivity.alert {
                        message = e.message.toString()
                        title = "Gagal..Tekhinal"
                        positiveButton("Tutup") {
                        }
                    }.show()
                }

            }
        }).execute()
    }

    /**
     * POST sending idpel, username, versi and the JSON from collectData. The reply goes to
     * HarmetSelesaiTGMActivityKirimDataCallWsClosure, which receives this activity.
     */
    fun kirimData(data: String) {
        val url = "${Utility.alamatWs}HarmetkirimDTGM.aspx"
        val idpels: String = findViewById<EditText>(R.id.EdtIDPEL).getText().toString()
        val usernames: String = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!
        val versi: String = Utility.getVersion(applicationContext, "name")

        CallWS(this, "POST", url,
                listOf(
                        Pair<String, String>("idpel", idpels),
                        Pair<String, String>("username", usernames),
                        Pair<String, String>("versi", versi),
                        Pair<String, String>("data", data)
                ), true, HarmetSelesaiTGMActivityKirimDataCallWsClosure(this)
        ).execute()
    }

    /**
     * Both listeners are unregistered so the location service stops calling into a destroyed
     * activity.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Checks only the GPS provider. A device with just network location on still gets the prompt.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    class HasilKirimData(
            val rc: Int,
            val msg: String,
            val result: String
    )

    /**
     * Gson target for the search reply. Caridata reads nohar, idpel, nama, alamat, telpon,
     * tarifdaya, fakm, nometer, merktype, thbuat, lat and lng from result.
     */
    class HasilCari(
            val rc: Int,
            val msg: String,
            val result: harmetDaftarData
    )

    /**
     * Builds the JSON payload for kirimData from the current widgets. sebab is the selected
     * spinner position as text, not the item label. For example, the third item with TypeTarif "T"
     * gives "2".
     */
    fun collectData(): String {
        var sb: String = findViewById<Spinner>(R.id.SPSebabpaska).getSelectedItemPosition().toString()
        if (TypeTarif.equals("T")) {
            sb = findViewById<Spinner>(R.id.SPSebab).getSelectedItemPosition().toString()
        }
        /**
         * nometer, standbongkar and standpasang are always sent empty. koordinat is the displayed
         * text, which is the last accepted fix.
         */
        val dt = Periksa(
                nohar = findViewById<TextView>(R.id.txtNOHAR).getText().toString(),
                idpel = findViewById<EditText>(R.id.EdtIDPEL).getText().toString(),
                nometer = "",
                sebab = sb,
                standbongkar = "",
                standpasang = "",
                tegangan = Utility.RubahKoma(findViewById<EditText>(R.id.edtTegangan).getText().toString()),
                arus = Utility.RubahKoma(findViewById<EditText>(R.id.edtArus).getText().toString()),
                segel = Utility.RubahKoma(findViewById<EditText>(R.id.edtSegel).getText().toString()),
                notelp = Utility.RubahKoma(findViewById<EditText>(R.id.edtNoTelp).getText().toString()),
                keterangan = Utility.RubahKoma(findViewById<EditText>(R.id.edtKeterangan).getText().toString()),
                petugas = Utility.RubahKoma(findViewById<TextView>(R.id.txtPetugasPeriksa).getText().toString()),
                koordinat = findViewById<TextView>(R.id.txtKoordinat).getText().toString()
        )
        /**
         * Gson uses the Periksa property names as the JSON keys, so renaming a property changes
         * what the server receives.
         */
        val gson = Gson()
        val dJson: String = gson.toJson(dt)
        return dJson
    }

    class Periksa(
            val nohar: String,
            val idpel: String,
            val nometer: String,
            val sebab: String,
            val standbongkar: String,
            val standpasang: String,
            val tegangan: String,
            val arus: String,
            val segel: String,
            val notelp: String,
            val keterangan: String,
            val petugas: String,
            val koordinat: String
    )

    /**
     * Request code 0 matches the request made in onCreate. The photo button is enabled only when
     * both camera and storage were granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 0) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                // Enable the button
                findViewById<Button>(R.id.btnFoto1).setEnabled(true)
            }
        }
    }

    /**
     * Clears old raw captures, builds the output file from fotoke, NOHAR and IDPEL, and starts the
     * camera with request code 100. onActivityResult then processes the file.
     */
    fun ambilFoto() {
        val hasCameraPermission = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionCheckCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionWriteStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Every file in the raw folder is deleted, so at most one raw capture is kept at a time.
        if (mediaDir.isDirectory()) {
            val children = mediaDir.list()!!
            for (i in 0 until children.size) {
                File(mediaDir, children[i]).delete()
            }
        }
        findViewById<ImageView>(R.id.imageView).setImageDrawable(null)

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Null is returned only when the raw folder is missing and cannot be created.
        val outputFile = getOutputMediaFile()
        if (outputFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(outputFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        startActivityForResult(intent, 100)
    }

    // Uploading image
    fun uploadFile() {
        // Sends the compressed photo as multipart field "UploadedFile". A photo must have been
        // processed first, since the null check is on fileKompresan. The path is rebuilt from the
        // current fotoke and form ids, not taken from fileKompresan.
        val url = "${Utility.alamatWs}HARMETFoto.aspx"
        if (fileKompresan == null) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
        } else {
            namaFile = fotoke + findViewById<TextView>(R.id.txtNOHAR).text.toString().replace("/", "_") + findViewById<EditText>(R.id.EdtIDPEL).text + ".jpg"
            fileKompresan = Uri.fromFile(File(mediaDirKompresan.path
                    + File.separator + namaFile))
            val fileKompresanb = File(fileKompresan!!.path)

            val mProgressDialog = ProgressDialog(this)
            mProgressDialog.setMessage("Uploading, please wait...")
            mProgressDialog.show()
            AndroidNetworking.upload(url)
                    .addMultipartFile("UploadedFile", fileKompresanb)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setUploadProgressListener(object : UploadProgressListener {
                        override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                        }
                    })
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            // rc "0" counts as success: the local compressed file is deleted and
                            // saving is enabled. The dialog is dismissed on every reply.
                            if (response.get("rc").toString() == "0") {
                                Toast.makeText(this@harmetSelesaiTGMActivity, "File " + fotoke + " Telah di Upload", Toast.LENGTH_SHORT).show();
                                File(mediaDirKompresan, namaFile).delete()
                                findViewById<Button>(R.id.btnSimpan).setEnabled(true)
                            }
                            mProgressDialog.dismiss();
                        }

                        override fun onError(error: ANError) {
                            mProgressDialog.dismiss();
                            Toast.makeText(this@harmetSelesaiTGMActivity, "Upload foto gagal. " + error.message, Toast.LENGTH_LONG).show()
                        }
                    })
        }
    }

    /**
     * Handles three request codes: 100 for the camera, 2021 for an IDPEL scan and 2022 for a seal
     * scan.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                // file was set by ambilFoto to the raw capture location.
                val actualImage = File(file!!.path)
                // The capture is shrunk to fit within 300x300 into HARMETZip. Compressor returns
                // the new file.
                val compressedImage = Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirKompresan.path)
                        .compressToFile(actualImage)

                // Four watermark lines are drawn by Utility.addWatermark: "NOHAR-IDPEL", the
                // inspection date, the username and the displayed coordinates.
                var inputArr = ArrayList<String>()
                inputArr.add(findViewById<TextView>(R.id.txtNOHAR).getText().toString() + "-" + findViewById<EditText>(R.id.EdtIDPEL).getText().toString())
                inputArr.add(Utility.TanggalPeriksa())
                inputArr.add(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!)
                inputArr.add(findViewById<TextView>(R.id.txtKoordinat).getText().toString())
                val bitmap = BitmapFactory.decodeFile(compressedImage.toString())
                var outFile: File?
                var watermark: Bitmap? = Utility.addWatermark(this@harmetSelesaiTGMActivity, bitmap, inputArr)
                // The watermarked image is written under namaFile in HARMETZip as JPEG at quality
                // 50, replacing any earlier file with that name.
                outFile = File(mediaDirKompresan.path
                        + File.separator + namaFile)
                outFile!!.createNewFile()
                val bos = ByteArrayOutputStream()
                watermark!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                // use closes the stream even if the write throws.
                FileOutputStream(outFile).use { fos ->
                    fos.write(bos.toByteArray())
                    fos.flush()
                }
                fileKompresan = Uri.fromFile(File(mediaDirKompresan.path
                        + File.separator + watermark))
                findViewById<ImageView>(R.id.imageView).setImageBitmap(watermark)
                // Only photo 1 enables saving.
                if (fotoke.equals("1")) {
                    findViewById<Button>(R.id.btnSimpan).setEnabled(true)
                }
                val namafl: Uri = Uri.fromFile(File(mediaDirHisto.path
                        + File.separator + namaFile))
                // The history copy is deleted first because copyTo without overwrite fails when
                // the target already exists.
                if (!namafl.equals(null)) {
                    File(mediaDirHisto, namaFile).delete()
                }
                File(mediaDirKompresan, namaFile).copyTo(File(mediaDirHisto, namaFile))
            } catch (ex: Exception) {
                Toast.makeText(this, "Pengambilan foto gagal. " + ex.message, Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == 2021 && resultCode == Activity.RESULT_OK) {
            var msoText: String? = null
            if (data != null) {
                msoText = data.getStringExtra("msoText")
            }
            if (Utility.isOnline(this)) {
                findViewById<EditText>(R.id.EdtIDPEL).setText(msoText)
                Caridata()
            } else {
                val toast = Toast.makeText(this, "Anda berada diluar Jangkauan Internet", Toast.LENGTH_SHORT)
                toast.show()
            }
        } else if (requestCode == 2022 && resultCode == Activity.RESULT_OK) {
            var msoText: String? = null
            if (data != null) {
                msoText = data.getStringExtra("msoText")
            }
            findViewById<EditText>(R.id.edtSegel).setText(msoText)
        }
    }

    /**
     * mkdir creates only the last folder level. This method also sets namaFile, which
     * onActivityResult and uploadFile rely on afterwards.
     */
    private fun getOutputMediaFile(): File? {
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }
        namaFile = fotoke + findViewById<TextView>(R.id.txtNOHAR).text.toString().replace("/", "_") + findViewById<EditText>(R.id.EdtIDPEL).text + ".jpg"
        return File(mediaDir.path + File.separator + namaFile)
    }

    /**
     * Counts regular files in FotoHisto and skips subfolders.
     */
    fun countFiles(): Int {
        var count = 0.0
        for (file in mediaDirHisto.listFiles()) {
            if (file.isFile) count++
        }
        return count.toInt()
    }
}
