/*
 * Drives one screen for recording an AMR meter inspection. It looks up a customer by IDPEL, typed
 * or scanned, then takes two watermarked photos, uploads them, and posts the filled form as JSON
 * to the web service. Button enabling sets the order: a successful customer search enables the
 * first photo, the first photo enables the second, the second enables upload, and a successful
 * upload enables saving, while any search reply disables saving again. Dropdown options come from
 * a local DBHelper store, which is filled from the web service when its count reads "0". The photo
 * file name in namaFile links getOutputMediaFile, onActivityResult and uploadFile, and the
 * coordinate label text goes into both the watermark and the saved record.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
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
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import org.jetbrains.anko.alert
import org.json.JSONObject

class AMRInputSisir : AppCompatActivity() {

    /**
     * Opened in onCreate; it must be assigned before IsiSpinner or isikanIndikasiCallback run,
     * since both read or write option rows through it.
     */
    lateinit var indikasiDBHelper: DBHelper

    /**
     * Shared-preferences file that supplies "nama", "unit" and "username" to onCreate,
     * collectData, CariPelanggan and the watermark step.
     */
    val PREFS_NAME = "AppProperties"
    private var locationManager: LocationManager? = null
    private var tglPeriksa: String = "-"
    private var latit = "0"
    private var longit = "0"
    /**
     * "-" means no fix has been accepted yet; otherwise it holds the accuracy of the last accepted
     * fix in metres, as text, which the network listener compares against.
     */
    private var accur = "-"
    private var kecuali = "0"
    /**
     * Which photo slot ("1" or "2") the next shot or upload belongs to; it becomes the first
     * character of namaFile, so the two photos get distinct file names.
     */
    var fotoke = "0"
    val REQUEST_CHECK_SETTINGS: Int = 0
    var file: Uri? = null
    /**
     * Stays null until a photo has been processed, which is how uploadFile tells whether anything
     * was taken; uploadFile then rebuilds the actual path from namaFile.
     */
    var fileKompresan: Uri? = null
    /**
     * Built by getOutputMediaFile and rebuilt by uploadFile from fotoke, NOHAR and IDPEL;
     * onActivityResult writes the watermarked JPEG under this name in mediaDirKompresan.
     */
    var namaFile = ""
    /**
     * Holds the full-size camera output; ambilFoto empties this folder before each shot.
     */
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMR")
    /**
     * Holds the resized, watermarked copies that uploadFile sends.
     */
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMRCompress")
    var jUpload=0


    /**
     * Gson target for the customer lookup reply; rc 0 means success, and otherwise msg carries the
     * text shown to the user.
     */
    class HasilCariPelangan(
        val rc: Int,
        val msg: String,
        val result: AMRCustomer
    )

    /**
     * Gson target for the save reply; on rc 0 the result string is shown to the user as it is.
     */
    class HasilKirimData(
        val rc: Int,
        val msg: String,
        val result: String
    )

    /**
     * Gson target for the option list reply; isikanIndikasiCallback stores each
     * AMRDaftarOpsiIndikasi in result as its own JSON row.
     */
    class Hasil(
        val rc: Int,
        val msg: String,
        val result: List<AMRDaftarOpsiIndikasi>
    )

    /**
     * Payload that collectData serialises with Gson, so these property names become the JSON keys
     * the server receives; merek, modem, provider, errmess, sebab and tindakan hold spinner
     * positions as text, not the labels shown.
     */
    class Periksa(
        val nohar: String,
        val idpel: String,
        val unit: String,
        val merek: String,
        val modem: String,
        val provider: String,
        val stand: String,
        val notelp: String,
        val errmess: String,
        val sebab: String,
        val keterangan: String,
        val petugas: String,
        val username: String,
        val koordinat: String,
        val tindakan: String,
        val tgbaterai: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_m_r_input_sisir)

        indikasiDBHelper = DBHelper(this)
        if (mediaDir.equals(null)) {
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AMR")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AMRCompress")
        }
        val actionBar = supportActionBar
        actionBar!!.title = "HAR AMR"

        /**
         * Only warns; the screen keeps working without GPS, and the OK button opens the system
         * location settings.
         */
        if (!this.isGPSEnabled(this)) {
            alert {
                message = "GPS belum aktif"
                positiveButton("OK") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }.show()
        }
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        if (indikasiDBHelper.AMRgetRecnINdikasi().toString().equals("0")) {
            IsikanIndikasi()
        }
        /**
         * Adapters are cleared first, so each spinner stays empty until IsiSpinner attaches data
         * from the local store.
         */
        val spMerekPanel: Spinner = findViewById(R.id.cbMerek)
        spMerekPanel.adapter = null
        val spModemPanel: Spinner = findViewById(R.id.cbModem)
        spModemPanel.adapter = null
        val spProvider: Spinner = findViewById(R.id.cbProvider)
        spProvider.adapter = null
        val spErrorMess: Spinner = findViewById(R.id.cbErrMess)
        spErrorMess.adapter = null
        val spSebab: Spinner = findViewById(R.id.cbSebab)
        spSebab.adapter = null
        val spTindakan: Spinner = findViewById(R.id.cbTindakan)
        spTindakan.adapter = null

        /**
         * Each code selects one option group in the local store; IsiSpinner decides which spinner,
         * if any, receives it.
         */
        IsiSpinner(this,"1")
        IsiSpinner(this,"2")
        IsiSpinner(this,"3")
        IsiSpinner(this,"4")
        IsiSpinner(this,"5")
        IsiSpinner(this,"6")
        IsiSpinner(this,"7")
        IsiSpinner(this,"8")

        val edtPPeriksa: EditText = this.findViewById(R.id.edtPetugasPeriksa)
        /**
         * The inspector field is prefilled from the "nama" preference but stays editable;
         * collectData reads it back from the field, not from preferences.
         */
        val appprop = getSharedPreferences(PREFS_NAME, 0)
        val unit: String? = appprop.getString("nama", "")
        edtPPeriksa.setText(unit)

        val btnSimpan : Button=findViewById(R.id.btnSimpan)
        btnSimpan.setOnClickListener(
            object:View.OnClickListener  {
                override fun onClick(p0: View?) {
                    // Save sends whatever the form holds at that moment; this button is re-enabled
                    // only by a successful photo upload, and every CariPelanggan reply disables
                    // it.
                    val aksi = collectData()
                    kirimData(aksi)
                }
            }
        )

        /**
         * Both providers write to the same coordinate label, network about every 5 s and GPS about
         * every 2 s, with no minimum distance; a SecurityException from missing location
         * permission is swallowed, so no updates arrive.
         */
        try {
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                5000,
                0f,
                locationNetworkListener
            )
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                2000,
                0f,
                locationGPSListener
            )
        } catch (ex: SecurityException) {
        }

        val btnFoto: Button = findViewById(R.id.btnFoto)
        /**
         * fotoke must be set before ambilFoto, because getOutputMediaFile puts it at the front of
         * the file name.
         */
        btnFoto.setOnClickListener {
            fotoke = "1"
            ambilFoto()
        }
        val btnFoto2: Button = findViewById(R.id.btnFoto2)
        btnFoto2.setOnClickListener {
            fotoke = "2"
            ambilFoto()
        }

        val btnUploadFoto: Button = findViewById(R.id.btnUploadFoto)
        btnUploadFoto.setOnClickListener(
            object:View.OnClickListener  {
                override fun onClick(p0: View?) {
                    // uploadFile reads fotoke synchronously to build the file name, so switching
                    // it between the two calls makes each request send a different file, even
                    // though both requests finish asynchronously.
                    jUpload=0
                    fotoke = "1"
                    uploadFile()
                    fotoke = "2"
                    uploadFile()
                }
            }
        )

        val btnCariIdpel : Button=findViewById(R.id.btnCariIdpel)
        btnCariIdpel.setOnClickListener(
            object:View.OnClickListener  {
                override fun onClick(p0: View?) {
                    // An empty IDPEL is rejected here, before any request is made.
                    val txtIDPEL: EditText = findViewById(R.id.edtIDPEL)
                    if (txtIDPEL.length() > 0) {
                        CariPelanggan()
                    } else {
                        alert {
                            message = "IDPEL belum diisi"
                            positiveButton("OK") {}
                        }.show()
                    }
                }
            }
        )



        //btnIdpel
        val btnIdpel : Button=findViewById(R.id.btnIdpel)
        btnIdpel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Request code 2021 is matched in onActivityResult, which reads the scanned text
                // from the "msoText" extra.
                val intent = Intent(this@AMRInputSisir, BCodeActivity::class.java)
                this@AMRInputSisir.startActivityForResult(intent, 2021)
            }
        })



        /**
         * The photo buttons stay disabled until camera and storage permission are granted;
         * onRequestPermissionsResult re-enables them for request code 0.
         */
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            findViewById<Button>(R.id.btnFoto).isEnabled = false
            findViewById<Button>(R.id.btnFoto2).isEnabled = false
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                0)
        }

        val txtDate: TextView = findViewById(R.id.edttgBaterai) as TextView
        /**
         * The battery date defaults to today in dd.MM.yyyy, the same pattern the picker writes.
         */
        txtDate.setText(SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis()))

        /**
         * Shared by the picker callback and the click handler, so reopening the picker starts at
         * the last chosen date instead of today; Calendar.MONTH is zero-based, matching
         * DatePickerDialog's month argument.
         */
        var myCalendar: Calendar = Calendar.getInstance()
        val datePicker = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)
            var myFormat = "dd.MM.yyyy"
            var sdf = SimpleDateFormat(myFormat)
            txtDate.text = sdf.format(myCalendar.time)
        }
        txtDate.setOnClickListener {
            var listener = DatePickerDialog(
                this,
                datePicker,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH))
            listener.show()
        }

    }

    /**
     * Posts the JSON from collectData as the "data" field, together with the app version name;
     * kirimDataCallback handles the reply.
     */
    fun kirimData(data:String){
        val url = Utility.alamatWs + "AMRKirimDataSSRByDate.aspx"

        val formData: List<Pair<String, String>>
        formData = listOf(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "data" to data
        )

        CallWS(this, "POST", url, formData, true, kirimDataCallback(this)).execute()
    }

    /**
     * A reply counts as JSON only if it starts with "{" and ends with "}"; any other text is shown
     * raw in a dialog, and any exception, including one from a null result, is shown as its
     * string.
     */
    private inner class kirimDataCallback(c: Context): CallWSResponse {
        var pContext = c
        override fun onResult(context: Context?, result: String?) {
            try {
                if (result!!.startsWith("{") && result!!.endsWith("}")) {
                    val gson = Gson()
                    var data = gson.fromJson(result, HasilKirimData::class.java)
                    if (data.rc == 0) {
                        val hasil: String = data.result

                        alert(hasil) {
                            positiveButton("OK") {}
                        }.show()


                    } else {
                        alert(data.msg) {
                            positiveButton("OK") {}
                        }.show()
                    }
                } else {
                    alert {
                        message = result
                        positiveButton("OK") {}
                    }.show()
                }
            } catch (e:Exception) {
                alert {
                    message = e.toString()
                    positiveButton("OK") {}
                }.show()
            }
        }
    }

    /**
     * Checks only whether the GPS provider is switched on, not whether a fix exists or whether
     * permission is granted.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager: LocationManager =
            mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Both listeners are removed here because each one removes itself only after reaching its
     * accuracy limit, and until then it would keep delivering to this activity.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Example: with accur "-", a 35 m fix is taken; a later 40 m fix is ignored because 40 < 35
     * fails; a 15 m fix is taken and also stops network updates, since 15 <= 20.
     */
    private val locationNetworkListener = object : LocationListener {
        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onLocationChanged(location: Location) {
            // accur may also have been set by the GPS listener, so a network fix only has to beat
            // whichever fix was stored last.
            if ("-" == accur || location.accuracy < accur.toFloat()) {
                latit = location.latitude.toString() + ""
                longit = location.longitude.toString() + ""
                accur = location.accuracy.toString() + ""
                val edtK: TextView = this@AMRInputSisir.findViewById(R.id.txtKoordinat)
                edtK.text = latit + "," + longit
            }
            if (location.accuracy <= 20) {
                locationManager?.removeUpdates(this)
            }
        }
    }

    /**
     * GPS fixes always replace the stored one, even when less accurate; for example, a 25 m GPS
     * fix replaces a 12 m network fix. GPS updates stop at 10 m or better.
     */
    private val locationGPSListener = object : LocationListener {
        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onLocationChanged(location: Location) {
            latit = location.latitude.toString() + ""
            longit = location.longitude.toString() + ""
            accur = location.accuracy.toString() + ""
            val edtK: TextView = this@AMRInputSisir.findViewById(R.id.txtKoordinat)
            edtK.text = latit + "," + longit
            if (location.accuracy <= 10) {
                locationManager?.removeUpdates(this)
            }
        }
    }

    /**
     * Reads every form field at call time and returns Periksa as Gson JSON; nothing is validated,
     * so empty fields are sent as empty strings.
     */
    fun collectData() : String {
        val txtNoHAR: TextView = findViewById(R.id.txtNoHAR)
        val nohar = txtNoHAR.text.toString()

        val txtIDPEL: EditText = findViewById(R.id.edtIDPEL)
        val idpel = txtIDPEL.text.toString()

        val appprop = getSharedPreferences(PREFS_NAME, 0)
        // unit comes from preferences, not from the customer lookup; a missing key becomes an
        // empty string.
        val unit: String = appprop.getString("unit", "")!!

        val spMerek: Spinner = findViewById(R.id.cbMerek)
        // The position is sent, not the label: the first option gives "0", and a spinner with
        // nothing selected gives "-1".
        val posMerek = spMerek.selectedItemPosition
        val merek = posMerek.toString()

        val spModem: Spinner = findViewById(R.id.cbModem)
        val posModem = spModem.selectedItemPosition
        val modem = posModem.toString()

        val spProvider: Spinner = findViewById(R.id.cbProvider)
        val posProvider = spProvider.selectedItemPosition
        val provider = posProvider.toString()

        var edtStand: EditText = findViewById(R.id.edtStand)
        // Free-text fields pass through Utility.RubahKoma before sending; NOHAR, the coordinate
        // and the spinner positions do not.
        val stand = Utility.RubahKoma(edtStand.text.toString())

        var edtNoTelp: EditText = findViewById(R.id.edtNoTelp)
        val notelp = Utility.RubahKoma(edtNoTelp.text.toString())

        val spErrMess: Spinner = findViewById(R.id.cbErrMess)
        val posErrMess = spErrMess.selectedItemPosition
        val errmess = posErrMess.toString()

        val spSebab: Spinner = findViewById(R.id.cbSebab)
        val posSebab = spSebab.selectedItemPosition
        val sebab = posSebab.toString()

        var edtKeterangan: EditText = findViewById(R.id.edtKeterangan)
        val keterangan = Utility.RubahKoma(edtKeterangan.text.toString())
        var edtPetugasPeriksa: EditText = findViewById(R.id.edtPetugasPeriksa)
        val petugas = Utility.RubahKoma(edtPetugasPeriksa.text.toString())
        val username = appprop.getString("username", "")!!

        var txtKoordinat: TextView = findViewById(R.id.txtKoordinat)
        // The coordinate is taken from the label, in the "lat,long" form last written by a
        // location listener.
        val koordinat = txtKoordinat.text.toString()
        val spTindakan: Spinner = findViewById(R.id.cbTindakan)
        val posTindakan = spTindakan.selectedItemPosition
        val tindakan = posTindakan.toString()
        var edtTgBaterai: EditText = findViewById(R.id.edttgBaterai)
        val tgbaterai = Utility.RubahKoma(edtTgBaterai.text.toString())


        val periksa = Periksa(
            nohar,
            idpel,
            unit,
            merek,
            modem,
            provider,
            stand.toString(),
            notelp.toString(),
            errmess,
            sebab,
            keterangan.toString(),
            petugas.toString(),
            username,
            koordinat,
            tindakan,
            tgbaterai.toString()
        )
        val gson = Gson()
        val json: String = gson.toJson(periksa)

        return json


    }

    /**
     * Index 0 and index 1 follow the order requested in onCreate, camera then storage, and 0
     * equals PERMISSION_GRANTED; both must be granted, or the photo buttons stay disabled.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            0 -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == 0)) {
                    findViewById<Button>(R.id.btnFoto).isEnabled = true
                    findViewById<Button>(R.id.btnFoto2).isEnabled = true
                }
                return
            }
        }
    }

    fun ambilFoto() {
        ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Removes earlier full-size shots so that only the new one remains; the compressed folder
        // is not touched.
        if (mediaDir.isDirectory) {
            val children = this.mediaDir.list()
            for (i in children!!.indices) {
                File(mediaDir, children[i]).delete()
            }
        }
        val imageview = findViewById<ImageView>(R.id.imageView)
        imageview.setImageDrawable(null)

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val outFile = getOutputMediaFile()
        // null means the AMR folder could not be created, and the camera is then not started.
        if (outFile == null) {
            Toast.makeText(this, "Folder foto tidak dapat dibuat", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(outFile)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file)

        // Request code 100 is handled in onActivityResult, which reads the shot from file.
        startActivityForResult(takePictureIntent, 100)
    }

    /**
     * Uploads one watermarked photo, chosen by the current fotoke, NOHAR and IDPEL, as the
     * multipart field "UploadedFile"; a null fileKompresan means no photo has been processed yet.
     */
    private fun uploadFile() {
        var url = Utility.alamatWs + "AMRFoto.aspx"
        if (fileKompresan == null) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
        } else {
            var img1=findViewById<TextView>(R.id.txtNoHAR).text.toString()
            img1=  img1.replace("/","_")
            // This name must match the one onActivityResult wrote, so if NOHAR or IDPEL change
            // between taking and uploading a photo, the path points to a different file.
            namaFile = fotoke + img1+ findViewById<EditText>(R.id.edtIDPEL).text.toString() + (".jpg")
            fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))

            val path = File(fileKompresan!!.path)
            // Each call opens its own dialog, so two dialogs are shown when both photos upload.
            var progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Uploading, please wait...")
            progressDialog.show()

            AndroidNetworking.upload(url)
                .addMultipartFile("UploadedFile", path)
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener(object:UploadProgressListener {
                    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                    }

                })
                .getAsJSONObject(object :JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // Only rc "0" counts as success; any other rc leaves saving disabled
                        // without a message, and the dialog closes in both cases.
                        if (response.get("rc").toString() == "0") {
                            Toast.makeText(this@AMRInputSisir, "File Telah di Upload", Toast.LENGTH_SHORT)
                                .show()

                            // Deletes the full-size camera file that file refers to, which is the
                            // last shot taken; the compressed copy is kept.
                            val path = File(file!!.path)
                            path.delete()

                            // A successful upload is the only place where the save button is
                            // enabled.
                            findViewById<Button>(R.id.btnSimpan).isEnabled = true
                        }
                        progressDialog.dismiss()
                    }
                    override fun onError(anError: ANError) {
                        // On a failed request the dialog closes with a message and saving stays
                        // disabled.
                        progressDialog.dismiss()
                        Toast.makeText(this@AMRInputSisir, "Upload foto gagal. " + anError.message, Toast.LENGTH_LONG).show()
                    }
                })

        }
    }

    /**
     * Handles two results: request code 100 is the camera shot, and 2021 is the barcode scan.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent? ) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {

                val myImageFile = File(file!!.path)
                // The shot is first scaled to at most 300×300 into the compressed folder, and the
                // watermark is then drawn on the decoded result.
                val compressedImage = Compressor(this)
                    .setMaxWidth(300)
                    .setMaxHeight(300)
                    .setDestinationDirectoryPath(mediaDirKompresan.path)
                    .compressToFile(myImageFile)

                // Watermark lines, in order: NOHAR-IDPEL, Utility.TanggalPeriksa(), the stored
                // username, and the coordinate label text.
                var watermarktext = ArrayList<String>()
                val txtNoHAR: TextView = findViewById(R.id.txtNoHAR)
                val nohar = txtNoHAR.text.toString()
                watermarktext.add(nohar + "-" + findViewById<EditText>(R.id.edtIDPEL).text.toString())
                watermarktext.add(Utility.TanggalPeriksa())
                val appprop = getSharedPreferences(PREFS_NAME, 0)
                val username = appprop.getString("username", "")
                watermarktext.add(username!!)
                watermarktext.add(findViewById<TextView>(R.id.txtKoordinat).text.toString())
                val myBitmap = BitmapFactory.decodeFile(compressedImage.toString())
                var hasil: Bitmap? = Utility.addWatermark(this, myBitmap, watermarktext)

                // Written under namaFile, which getOutputMediaFile set for this shot, so the path
                // matches what uploadFile rebuilds; createNewFile does nothing if the file exists,
                // and FileOutputStream then overwrites it.
                val fileKompresan = File(mediaDirKompresan.path + File.separator + namaFile)
                fileKompresan.createNewFile()

                val bos = ByteArrayOutputStream()
                // Saved as JPEG at quality 50; a null hasil throws here and is reported by the
                // catch below.
                hasil!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                FileOutputStream(fileKompresan).use { fos ->
                    fos.write(bos.toByteArray())
                    fos.flush()
                }
                this.fileKompresan = Uri.fromFile(
                    File(mediaDirKompresan.path + File.separator + hasil)
                )
                val imageview = findViewById<ImageView>(R.id.imageView)
                imageview.setImageBitmap(hasil)

                // Photo 1 enables photo 2, and photo 2 enables upload, so the two shots are taken
                // in order.
                if (fotoke == "1") {
                    findViewById<Button>(R.id.btnFoto2).isEnabled = true
                }
                if (fotoke == "2") {
                    findViewById<Button>(R.id.btnUploadFoto).isEnabled = true
                }

            } catch (e:Exception) {
                Toast.makeText(
                    this,
                    "Pengambilan foto gagal. " + e.message,
                    Toast.LENGTH_LONG)
                    .show()
            }
        } else  if (requestCode == 2021 && resultCode == Activity.RESULT_OK) {
            // If data or the extra is missing, x stays null and is still passed to the IDPEL field
            // and then to CariPelanggan.
            var x : String? = null
            if (data != null) {
                x = data.getStringExtra("msoText")
            }
            // Offline, the scan result is dropped with a message and the IDPEL field is left
            // unchanged.
            if (Utility.isOnline(this )) {
                findViewById<EditText>(R.id.edtIDPEL).setText(x)
                CariPelanggan()
            } else {
                val toast = Toast.makeText(
                    this,
                    "Anda berada diluar Jangkauan Internet",
                    Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * GET lookup by unit, taken from preferences, and by the IDPEL field; the reply fills the
     * customer labels and controls which photo buttons are enabled.
     */
    fun CariPelanggan() {
        val url = Utility.alamatWs + "AMRCariIdpel.aspx"

        val appprop = getSharedPreferences(PREFS_NAME, 0)
        val unit: String = appprop.getString("unit", "")!!

        val formData: List<Pair<String, String>>
        formData = listOf(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "unit" to unit,
            "idpel" to findViewById<EditText>(R.id.edtIDPEL).text.toString()
        )
        CallWS(this, "GET", url, formData, true, object : CallWSResponse{
            override fun onResult(context: Context?, result: String?) {
                try {
                    // Any reply, good or bad, first disables saving, so the form must go through
                    // both photos and upload again before it can be saved.
                    findViewById<Button>(R.id.btnSimpan).isEnabled = false
                    if (result!!.startsWith("{") && result.endsWith("}")) {
                        val gson = Gson()
                        var data = gson.fromJson(result, HasilCariPelangan::class.java)
                        if (data.rc == 0) {

                            val hasil: AMRCustomer = data.result
                            // Only the first photo button is enabled here; the second waits for
                            // the first shot.
                            findViewById<Button>(R.id.btnFoto).isEnabled = true

                            // NOHAR from the reply later feeds the file name, the watermark and
                            // the saved record.
                            findViewById<TextView>(R.id.txtNoHAR).text = hasil.NOHAR
                            findViewById<TextView>(R.id.txtNama).text = hasil.NM
                            findViewById<TextView>(R.id.txtAlamat).text = hasil.ALMT
                            findViewById<TextView>(R.id.txtTarifDaya).text = hasil.TRFDY
                            findViewById<TextView>(R.id.txtFakx).text = hasil.FAKX
                            findViewById<TextView>(R.id.txtNoMeter).text = hasil.NOMTR
                            findViewById<TextView>(R.id.txtTHBuat).text = hasil.THKWH

                        } else {
                            alert {
                                message = data.msg
                                positiveButton("OK") {}
                            }.show()
                            // A failed lookup disables both photo buttons; the upload button is
                            // left as it was.
                            findViewById<Button>(R.id.btnFoto).isEnabled = false
                            findViewById<Button>(R.id.btnFoto2).isEnabled = false
                        }
                    } else {
                        alert {
                            message = result
                            positiveButton("OK") {}
                        }.show()
                    }
                } catch (e: Exception) {
                    alert {
                        message = e.toString()
                        positiveButton("OK") {}
                    }.show()
                }
            }
        }).execute()
    }

    /**
     * Returns the path for the next full-size shot and creates the AMR folder if needed; mkdir
     * creates only the last level, and null is returned if that fails. Example: fotoke "1", NOHAR
     * "A/12" and IDPEL "5123" give "1A_125123.jpg", with "/" replaced so NOHAR cannot form
     * subfolders.
     */
    private fun getOutputMediaFile(): File? {
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }
        var img1=findViewById<TextView>(R.id.txtNoHAR).text.toString()
        img1=  img1.replace("/","_")
        namaFile = fotoke + img1 + findViewById<EditText>(R.id.edtIDPEL).text.toString() + (".jpg")
        return File(mediaDir.path + File.separator + namaFile)

    }

    /**
     * Builds an adapter from the rows the local store returns for kode and attaches it to that
     * code's spinner: 1 merek, 2 modem, 3 provider, 5 error message, 6 sebab, 7 tindakan. Any
     * other code builds the list but changes no spinner.
     */
    fun IsiSpinner(v: AMRInputSisir, kode:String) {
        val listSPModel : MutableList<AMRSPDaftarData> = ArrayList()
        val indikasi = indikasiDBHelper.AMRread(kode)
        for (ind in indikasi) {
            listSPModel.add(AMRSPDaftarData(ind.indikasi))
        }
        val adapter = AMRSPDataListAdapter(this, listSPModel)
        if (kode=="1") {
            val spMerek: Spinner = findViewById(R.id.cbMerek)
            spMerek.adapter = adapter
        } else  if (kode=="2") {
            val spModem: Spinner = findViewById(R.id.cbModem)
            spModem.adapter = adapter
        } else  if (kode=="3") {
            val spProvider: Spinner = findViewById(R.id.cbProvider)
            spProvider.adapter = adapter
        } else  if (kode=="5") {
            val spErrorMess: Spinner = findViewById(R.id.cbErrMess)
            spErrorMess.adapter = adapter
        } else  if (kode=="6") {
            val spSebab: Spinner = findViewById(R.id.cbSebab)
            spSebab.adapter = adapter
        } else  if (kode=="7") {
            val spTindakan: Spinner = findViewById(R.id.cbTindakan)
            spTindakan.adapter = adapter
        }
    }

    /**
     * Requests the full option list, sending the app version name; isikanIndikasiCallback stores
     * the reply and refills the spinners.
     */
    fun IsikanIndikasi() {
        if (!this.equals(null)) {
            val url = Utility.alamatWs + "amrgetindikasi.aspx"
            var formData = mutableListOf(
                "versi" to Utility.getVersion(applicationContext, "name")
            )
            CallWS(this, "GET", url, formData, true, isikanIndikasiCallback(this)).execute()
        }
    }




    /**
     * Inserts each option as its own JSON row, then reloads every spinner code; a reply that is
     * not a JSON object is ignored without a message, and rc other than 0 shows msg.
     */
    private inner class isikanIndikasiCallback(c:Context):CallWSResponse {
        var pContext = c
        override fun onResult(context: Context?, result: String?) {
            try {
                if (result!!.startsWith("{") && result!!.endsWith("}")) {
                    val gson = Gson()
                    var data = gson.fromJson(result, Hasil::class.java)
                    if (data.rc == 0) {
                        var hasil: List<AMRDaftarOpsiIndikasi> = data.result
                        for (indikasi in hasil) {
                            var gson = Gson()
                            indikasiDBHelper.AMRinsert(gson.toJson(indikasi))
                        }

                        IsiSpinner(this@AMRInputSisir,"1")
                        IsiSpinner(this@AMRInputSisir,"2")
                        IsiSpinner(this@AMRInputSisir,"3")
                        IsiSpinner(this@AMRInputSisir,"4")
                        IsiSpinner(this@AMRInputSisir,"5")
                        IsiSpinner(this@AMRInputSisir,"6")
                        IsiSpinner(this@AMRInputSisir,"7")
                        IsiSpinner(this@AMRInputSisir,"8")


                    } else {
                        alert(data.msg) {
                            positiveButton("OK") {}
                        }.show()
                    }
                }
            } catch (e:Exception) {
                alert {
                    message = e.toString()
                    positiveButton("OK") {}
                }.show()
            }
        }
    }

}
