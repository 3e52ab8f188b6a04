/*
 * Shows an AMR meter inspection form, fills its choice lists from a local option table, tracks the
 * device position and sends the answers as JSON to a web service. Customer fields come from the
 * launching intent; spinner choices are sent as positions, and text fields go through
 * Utility.RubahKoma. Photos follow a fixed sequence: ambilFoto has the camera write a raw file
 * into mediaDir, onActivityResult compresses and watermarks it into mediaDirKompresan, and
 * uploadFile posts that copy. fotoke chooses which of the two photos is in progress and is part of
 * every file name, so it must be set before ambilFoto or uploadFile runs.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.Manifest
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
import android.widget.DatePicker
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
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_amrinput.*
import org.jetbrains.anko.alert
import org.json.JSONObject

class AMRInput : AppCompatActivity() {

    /**
     * Name of the shared preferences file from which "nama" and "username" are read here.
     */
    val PREFS_NAME = "AppProperties"

    lateinit var indikasiDBHelper: DBHelper
    /**
     * Filled from the "nohar" intent extra in onCreate; used in the JSON payload and the photo
     * watermark.
     */
    var vNohar: String = ""
    private var tglPeriksa = "-"
    /**
     * Coordinates kept as text; they stay "0" until a location listener gets a fix.
     */
    private var latit = "0"
    private var longit = "0"
    /**
     * "-" means no fix yet; otherwise it holds the text of a Float accuracy in metres, which the
     * network listener parses.
     */
    private var accur = "-"
    private var kecuali = "0"

    /**
     * Set to 0 each time the upload button is pressed.
     */
    var jUpload: Int = 0

    var REQUEST_CHECK_SETTINGS = 0
        private set

    /**
     * Receives the raw camera output; ambilFoto empties it before every shot.
     */
    var mediaDir: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMR")
    /**
     * Holds the compressed, watermarked copies that uploadFile sends.
     */
    var mediaDirKompresan: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMRCompress")
    /**
     * Either "1" or "2"; it is the first character of namaFile and decides which button
     * onActivityResult enables next.
     */
    var fotoke = "0"
    /**
     * Built as fotoke + nohar with "/" replaced by "_" + idpel + ".jpg"; for fotoke "1", nohar
     * "12/AB" and idpel "5100" it becomes "112_AB5100.jpg".
     */
    var namaFile = ""
    /**
     * Uri of the raw camera file; onActivityResult reads it and a successful upload deletes that
     * file.
     */
    var file: Uri? = null
    /**
     * Null until a photo has been processed, and uploadFile refuses to run while it is null.
     */
    var fileKompresan: Uri? = null


    private var locationManager: LocationManager? = null
    /**
     * Keeps a network fix only when it is the first one or has a smaller accuracy radius than the
     * stored one. With accur "35.0", a 50 m fix is ignored and a 12 m fix is stored.
     */
    private val locationNetworkListener = object : LocationListener {


        override fun onLocationChanged(location: Location) {
            // accur only ever holds "-" or a float's text, so parseFloat gets a number once the
            // "-" case has been ruled out.
            if ("-" == accur || location.getAccuracy() < java.lang.Float.parseFloat(accur)) {
                latit = location.getLatitude().toString()
                longit = location.getLongitude().toString()
                accur = location.getAccuracy().toString()
                txtKoordinat.text = latit+","+longit
            }

            // Stops network updates at 20 m or better, even if the fix just received was not
            // stored.
            if (location.getAccuracy() <= 20) {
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
     * Overwrites the stored position on every fix without comparing accuracy, so a GPS fix
     * replaces a more accurate network fix; updates stop at 10 m or better.
     */
    private val locationGPSListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            latit = location.getLatitude().toString()
            longit = location.getLongitude().toString()
            accur = location.getAccuracy().toString()

            txtKoordinat.text = latit+","+longit

            if (location.getAccuracy() <= 10) {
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amrinput)

        // Must exist before IsikanIndikasi and IsiSpinner, which both read the option table
        // through it.
        indikasiDBHelper = DBHelper(this)

        if (mediaDir.equals(null)) {
            mediaDir = File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AMR")
            mediaDirKompresan = File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AMRCompress")
        }

        var title = supportActionBar
        title!!.setTitle("HAR AMR")


        // Only prompts the user; location updates are requested further down whatever the answer.
        if(!isGPSEnabled(this)) {
            // ask the user to switch on GPS
            alert {
                message = "GPS belum aktif"
                positiveButton("Pengaturan") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                }
            }.show()
        }

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        var rc: String = indikasiDBHelper.AMRgetRecnINdikasi().toString()
        // When no option rows are stored locally, the options are requested from the web service.
        if (rc == "0") {
            IsikanIndikasi()
        }

        // Each spinner loses its adapter before IsiSpinner attaches a new one.
        var spinnermerek: Spinner = findViewById(R.id.cbMerek)
        spinnermerek.setAdapter(null)
        spinnermerek = findViewById(R.id.cbModem)
        spinnermerek.setAdapter(null)
        spinnermerek = findViewById(R.id.cbProvider)
        spinnermerek.setAdapter(null)
        spinnermerek = findViewById(R.id.cbErrMess)
        spinnermerek.setAdapter(null)
        spinnermerek = findViewById(R.id.cbSebab)
        spinnermerek.setAdapter(null)
        spinnermerek = findViewById(R.id.cbTindakan)
        spinnermerek.setAdapter(null)

        // Codes are matched to spinners inside IsiSpinner.
        IsiSpinner(this, "1")
        IsiSpinner(this, "2")
        IsiSpinner(this, "3")
        IsiSpinner(this, "4")
        IsiSpinner(this, "5")
        IsiSpinner(this, "6")
        IsiSpinner(this, "7")
        IsiSpinner(this, "8")

        val myIntent = getIntent() // gets the previously created intent

        // The launching intent must carry "nohar", because assigning a missing extra to this
        // non-null property throws.
        vNohar = myIntent.getStringExtra("nohar")
        txtIDPEL.text = myIntent.getStringExtra("idpel")
        txtNama.text = myIntent.getStringExtra("nama")
        txtAlamat.text = myIntent.getStringExtra("alamat")
        txtTarifDaya.text = myIntent.getStringExtra("tarifdaya")
        txtFakx.text = myIntent.getStringExtra("fakm")
        txtNoMeter.text = myIntent.getStringExtra("nometer")
        txtTHBuat.text = myIntent.getStringExtra("thbuat")

        val preferenmes = getSharedPreferences(PREFS_NAME, 0)
        val namapetugas = preferenmes.getString("nama", "")
        // Pre-fills the inspector name from preferences; the user can still edit it.
        edtPetugasPeriksa.setText(namapetugas)

        btnSimpan.setOnClickListener{
            val stOput = collectData()

            // The record is keyed by the displayed customer ID and carries the whole form as JSON.
            kirimData(txtIDPEL.text.toString(), stOput)
        }

        // Network fixes are requested every 5 s and GPS fixes every 2 s, with no minimum distance.
        // Without location permission the SecurityException is dropped and the coordinates keep
        // their previous text.
        try {
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0F, locationNetworkListener)
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0F, locationGPSListener)
        } catch (ex: SecurityException) {
        }

        btnFoto.setOnClickListener {
            fotoke = "1"
            ambilFoto()
        }

        btnFoto2.setOnClickListener {
            fotoke = "2"
            ambilFoto()
        }

        btnUploadFoto.setOnClickListener {
            // fotoke is set before each call because uploadFile builds the file name from it. Both
            // uploads are asynchronous, so they can run at the same time, each with its own
            // progress dialog.
            jUpload = 0
            fotoke = "1"
            uploadFile()
            fotoke = "2"
            uploadFile()
        }

        // Both camera buttons stay disabled until onRequestPermissionsResult, under request code
        // 0, sees both permissions granted.
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            btnFoto.isEnabled = false
            btnFoto2.isEnabled = false
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    0)
        }

        val btSelect = findViewById(R.id.edttgBaterai) as TextView

        // The battery date starts as today in dd.MM.yyyy format.
        btSelect.text = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())

        // One Calendar is shared, so the picker reopens on the last date chosen.
        val cal = Calendar.getInstance()


        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                   dayOfMonth: Int) {
                // DatePicker months are zero-based like Calendar.MONTH, so no offset is needed.
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                val sdf = SimpleDateFormat("dd.MM.yyyy")

                btSelect.text = sdf.format(cal.timeInMillis)
            }
        }

        btSelect.setOnClickListener {
            DatePickerDialog(this@AMRInput, dateSetListener, cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
        }

    }


    /**
     * Both listeners are removed so that no fix updates views after the activity is gone.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Posts idpel, username, app version name and the JSON form; the reply is handled by
     * AMRInputKirimDataCallWsClosure.
     */
    fun kirimData(idpel: String, data: String) {
        val Url = Utility.alamatWs + "AMRKirimData.aspx"

        val preferenmes = getSharedPreferences(PREFS_NAME, 0)
        val username = preferenmes.getString("username", "")
        val vers = Utility.getVersion(getApplicationContext(),"name")

        // The server reply is parsed as HasilKirimData by AMRInputKirimDataCallWsClosure.
        val task: CallWS = CallWS(this, "POST", Url, listOf("idpel" to idpel, "username" to username!!, "versi" to vers, "data" to data), true, AMRInputKirimDataCallWsClosure(this))
        task.execute()
    }

    /**
     * Checks only the GPS provider, so a device with only network location enabled counts as off.
     */
    fun isGPSEnabled (mContext:Context): Boolean
    {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Spinner fields are sent as selected positions, not labels: a spinner showing its third entry
     * sends "2". koordinat is sent as the displayed "lat,long" text.
     */
    fun collectData():String {
        val nohar= vNohar.toString()
        val idpel= txtIDPEL.text.toString()
        val merek= findViewById<Spinner>(R.id.cbMerek).selectedItemPosition.toString()
        val modem= findViewById<Spinner>(R.id.cbModem).selectedItemPosition.toString()
        val provider= findViewById<Spinner>(R.id.cbProvider).selectedItemPosition.toString()
        val stand= Utility.RubahKoma(findViewById<EditText>(R.id.edtStand).text.toString())
        val notelp= Utility.RubahKoma(findViewById<EditText>(R.id.edtNoTelp).text.toString())
        val errmess= findViewById<Spinner>(R.id.cbErrMess).selectedItemPosition.toString()
        val sebab= findViewById<Spinner>(R.id.cbSebab).selectedItemPosition.toString()
        val keterangan= Utility.RubahKoma(findViewById<EditText>(R.id.edtKeterangan).text.toString())
        val petugas= Utility.RubahKoma(findViewById<EditText>(R.id.edtPetugasPeriksa).text.toString())
        val koordinat= txtKoordinat.text.toString()
        val tindakan= findViewById<Spinner>(R.id.cbTindakan).selectedItemPosition.toString()
        val tgbaterai= Utility.RubahKoma(findViewById<EditText>(R.id.edttgBaterai).text.toString())

        val m = AMRInput.Periksa(nohar, idpel, merek, modem, provider, stand, notelp,
                errmess, sebab, keterangan, petugas, koordinat, tindakan, tgbaterai)

        val j = Gson()
        val jsonString = j.toJson(m)

        return jsonString
    }

    /**
     * Gson uses the property names as JSON keys, so renaming a property changes the payload the
     * server receives.
     */
    class Periksa(val nohar: String, val idpel: String, val merek: String, val modem: String, val provider: String, val stand: String, val notelp: String, val errmess: String,
                  val sebab: String, val keterangan: String, val petugas: String, val koordinat: String, val tindakan: String, val tgbaterai: String)

    /**
     * Assumes the results come in the order requested, CAMERA then WRITE_EXTERNAL_STORAGE.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> {
                if (grantResults.size > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED &&  grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    btnFoto.isEnabled = true
                    btnFoto2.isEnabled = true
                }
            }
        }
    }

    /**
     * Clears the raw folder and the preview, then starts the camera with a file target whose name
     * comes from the current fotoke.
     */
    fun ambilFoto() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        //checking the permission

        val result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Every shot deletes all raw files, including the photo 1 raw file when photo 2 is taken.
        if (mediaDir.isDirectory()) {
            val children = mediaDir.list()
            for (i in children) {
                File(mediaDir, i).delete()
            }
        }
        findViewById<ImageView>(R.id.imageView).setImageDrawable(null)

        var builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build());


        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val mediaFile = getOutputMediaFile()
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(mediaFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100)
    }

    /**
     * Sends the processed photo for the current fotoke as the multipart part "UploadedFile". The
     * server answers with JSON whose "rc" is "0" on success.
     */
    private fun uploadFile() {
        val Url = Utility.alamatWs + "AMRFoto.aspx"

        if (fileKompresan == null) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
            return
        }

        var nomhar:String=getIntent().getStringExtra("nohar")
        // Uses the same formula as getOutputMediaFile, so it points at the file that
        // onActivityResult wrote for this fotoke.
        namaFile=fotoke + nomhar.replace("/", "_") + txtIDPEL.text + ".jpg"

        val fi: File = File(mediaDirKompresan.getPath() + File.separator + namaFile)
        fileKompresan = Uri.fromFile(fi)
        val path = fileKompresan!!.path

        val file = File(path)

        val progress=ProgressDialog(this)
        progress.setMessage("Uploading, please wait...");
        progress.show()

        AndroidNetworking.upload(Url)
                .addMultipartFile("UploadedFile",file)
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener(object: UploadProgressListener {
                    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {

                    }
                })
                .getAsJSONObject(object: JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // rc is compared as text, so a numeric 0 and a string "0" both count as
                        // success.
                        val rc: String = response.get("rc").toString()
                        if (rc == "0") {
                            Toast.makeText(this@AMRInput, "File Telah di Upload", Toast.LENGTH_SHORT).show()
                            // Deletes the raw camera file of the last shot, which is whatever file
                            // points to now, not necessarily the photo just uploaded.
                            val taken = File(this@AMRInput.file!!.path)
                            taken.delete()
                            // Saving the form becomes possible only after an upload succeeds.
                            btnSimpan.isEnabled = true
                        }
                        // The dialog is dismissed on every server reply, even when rc signals
                        // failure.
                        progress.dismiss()
                    }

                    override fun onError(anError: ANError) {
                        progress.dismiss()
                        Toast.makeText(this@AMRInput, "Upload foto gagal. " + anError.message, Toast.LENGTH_LONG).show()
                    }
                })
    }

    /**
     * Handles only camera request 100 with RESULT_OK; a cancelled shot changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {

                var ditwm: Bitmap?

                val file = File(this.file!!.path)
                // Shrinks the raw photo to at most 300 by 300 pixels, writing the result into
                // mediaDirKompresan.
                val compressedImageFile = Compressor(this).setMaxWidth(300).setMaxHeight(300).setDestinationDirectoryPath(mediaDirKompresan.getPath()).compressToFile(file)


                // Watermark lines, in order: "nohar-idpel", the inspection date from
                // Utility.TanggalPeriksa, the username and the displayed coordinates.
                var infFoto = ArrayList<String>()
                infFoto.add(vNohar + "-" + txtIDPEL.text.toString())
                infFoto.add(Utility.TanggalPeriksa())
                val preferenmes = this@AMRInput.getSharedPreferences(PREFS_NAME, 0)
                val username = preferenmes.getString("username", "")
                infFoto.add(username!!)
                infFoto.add(txtKoordinat.text.toString())

                var bitmap = BitmapFactory.decodeFile(compressedImageFile.toString())

                ditwm = Utility.addWatermark(this@AMRInput, bitmap, infFoto)

                var inFHand = File( mediaDirKompresan.getPath() + File.separator + namaFile)
                inFHand.createNewFile()
                var bos: ByteArrayOutputStream = ByteArrayOutputStream()
                // Re-encodes the watermarked bitmap as JPEG at quality 50 under namaFile, which is
                // the file uploadFile sends.
                ditwm!!.compress(Bitmap.CompressFormat.JPEG,50,bos)
                var fos: FileOutputStream = FileOutputStream(inFHand)
                // The stream is closed even if the write fails.
                try {
                    fos.write(bos.toByteArray())
                    fos.flush()
                } finally {
                    fos.close()
                }

                // uploadFile rebuilds this Uri from namaFile, so here it only marks that a
                // processed photo exists.
                val fi: File = File(mediaDirKompresan.getPath() + File.separator + ditwm)
                fileKompresan = Uri.fromFile(fi)

                //if overwrite: setImageBitmap will ignore the image
                findViewById<ImageView>(R.id.imageView).setImageBitmap(ditwm)

                // Enforces the sequence: photo 1 unlocks photo 2, and photo 2 unlocks the upload.
                if (fotoke.equals("1")) {
                    btnFoto2.isEnabled = true
                }

                if (fotoke.equals("2")) {
                    btnUploadFoto.isEnabled = true
                }

            } catch (e: Exception) {
                // Any failure while compressing, decoding or writing ends here, and the buttons
                // stay as they were.
                Toast.makeText(this, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }

        }
    }

    /**
     * Creates mediaDir one level deep, returning null if that fails, and returns the target path
     * without creating the file.
     */
    private fun getOutputMediaFile(): File? {

        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }

        var nomhar:String=getIntent().getStringExtra("nohar")
        namaFile=fotoke + nomhar.replace("/", "_") + txtIDPEL.text + ".jpg"

        return File(mediaDir.getPath() + File.separator + namaFile)
    }


    /**
     * Wraps the text of each stored option for the given code and attaches the list to that code's
     * spinner. Codes 1, 2, 3, 5, 6 and 7 map to merek, modem, provider, error message, cause and
     * action.
     */
    fun IsiSpinner(v: AMRInput, kode:String) {
        var daftarspinner: ArrayList<AMRSPDaftarData> = ArrayList<AMRSPDaftarData>()

        for (indikasi in indikasiDBHelper.AMRread(kode)) {
            daftarspinner.add(AMRSPDaftarData(indikasi.indikasi))
        }

        var adapSpin = AMRSPDataListAdapter(this, daftarspinner)

        if (kode == "1") {
            findViewById<Spinner>(R.id.cbMerek).setAdapter(adapSpin)
        } else if (kode == "2") {
            findViewById<Spinner>(R.id.cbModem).setAdapter(adapSpin)
        } else if (kode == "3") {
            findViewById<Spinner>(R.id.cbProvider).setAdapter(adapSpin)
        } else if (kode == "5") {
            findViewById<Spinner>(R.id.cbErrMess).setAdapter(adapSpin)
        } else if (kode == "6") {
            findViewById<Spinner>(R.id.cbSebab).setAdapter(adapSpin)
        } else if (kode == "7") {
            findViewById<Spinner>(R.id.cbTindakan).setAdapter(adapSpin)
        }
    }

    /**
     * Shape of the reply to the form upload: a status code, a message and a result string.
     */
    class HasilKirimData (val rc:Int, val msg:String, val result: String)

    /**
     * Requests the option lists with the app version; AMRInputIsikanIndikasiCallWSClosure receives
     * the reply.
     */
    fun IsikanIndikasi() {
        if (this.equals(null)) {
        } else {
            val Url = Utility.alamatWs + "amrgetindikasi.aspx"
            val vers = Utility.getVersion(getApplicationContext(),"name")

            // AMRInputIsikanIndikasiCallWSClosure stores the received options locally, one row per entry in result.
            var task: CallWS = CallWS(this, "GET", Url, mutableListOf("versi"  to vers), true, AMRInputIsikanIndikasiCallWSClosure(this))
            task.execute()
        }

    }

    /**
     * Shape of the option-list reply, whose result holds the option entries.
     */
    class Hasil (val rc:Int, val msg:String, val result: List<AMRDaftarOpsiIndikasi>)

}
