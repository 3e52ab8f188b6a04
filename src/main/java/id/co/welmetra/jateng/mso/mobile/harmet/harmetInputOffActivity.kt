/*
 * Runs an offline inspection form: read-only fields come from the launching intent's extras, and
 * the operator's edits are saved to the local database through DBHelper.HarSimpanGM. Two location
 * listeners share latit, longit and accur, and write the current best coordinates into
 * txtKoordinat. Photos follow a fixed order. A button sets fotoke, then ambilFoto calls
 * getOutputMediaFile, which sets namaFile and file, and starts the camera. onActivityResult then
 * shrinks the capture, draws labels on it, saves it under namaFile in HARMETOff and copies it to
 * FotoHisto. Barcode results from BCodeActivity fill the new meter and seal fields, matched back
 * by request codes 2020 and 2022.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import android.os.StrictMode.VmPolicy
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_harmet_input_off.*
import org.jetbrains.anko.alert

/**
 * Views are reached through Kotlin synthetic properties of activity_harmet_input_off, so any view
 * access must come after setContentView in onCreate.
 */
class harmetInputOffActivity : AppCompatActivity() {

    /**
     * Name of the SharedPreferences file; this activity reads key "nama" for the inspector field
     * and key "username" for the photo labels.
     */
    val PREFS_NAME: String = "AppProperties"
    lateinit var DBHelper: DBHelper
    val REQUEST_CHECK_SETTINGS: Int = 0
    var file: Uri? = null
    var fileKompresan: Uri? = null
    var jUpload: Int = 0
    private var locationManager: LocationManager? = null
    private var tglPeriksa: String = "-"
    /**
     * Both location listeners write latit, longit and accur, so the network listener compares
     * against whichever fix came last, including one from GPS.
     */
    private var latit: String = "0"
    private var longit: String = "0"
    /**
     * "-" means no fix yet; any other value is a number that the network listener parses with
     * toFloat.
     */
    private var accur: String = "-"
    private var kecuali: String  = "0"

    val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    var vNometer: String = ""
    var vNohar: String = ""
    /**
     * Photo slot, "1" or "2", set by the button handlers before ambilFoto; it becomes the first
     * character of the file name and decides which button the result enables.
     */
    var fotoke: String = "0"
    /**
     * Shared by onCreate, getOutputMediaFile and onActivityResult, so the saved, displayed and
     * history copies of a photo all use the name of the latest capture.
     */
    var namaFile: String = ""
    var TypeTarif: String = ""
    /**
     * Raw camera captures go here; ambilFoto empties this folder before each capture. HARMETOff
     * holds the finished images and FotoHisto holds copies of them.
     */
    var mediaDir: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HARMET")
    var mediaDirOffline: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HARMETOff")
    var mediaDirHisto: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoHisto")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_harmet_input_off)

        DBHelper = DBHelper(this)

        if (mediaDir.equals(null)){
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HARMET")
            mediaDirOffline = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HARMETOff")
            mediaDirHisto = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoHisto")
        }

        // The !! throws if the activity's theme provides no action bar.
        val ab: ActionBar = supportActionBar!!
        ab.setTitle("HARMET (Offline Mode)")

        //Kalau GPS belum aktif
        if (isGPSEnabled(this) == false) {
            // Only informs the user; the form still loads, and OK opens the system location
            // settings without waiting for the user to come back.
            alert {
                title = "Informasi"
                message = "GPS belum aktif"
                positiveButton("OK") { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            }.show()
        }

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        val i: Intent = intent
        // Taken from the intent as-is; later steps call replace on it, so the launcher must supply
        // a "nohar" extra.
        val vNohar = i.getStringExtra("nohar")
        this.vNohar = vNohar
        txtNOHAR.setText(vNohar)
        txtIDPEL.setText(i.getStringExtra("idpel"))
        txtNama.setText(i.getStringExtra("nama"))
        txtAlamat.setText(i.getStringExtra("alamat"))
        edtNoTelp.setText(i.getStringExtra("telpon"))
        txtTarifDaya.setText(i.getStringExtra("tarifdaya"))
        txtFakx.setText(i.getStringExtra("fakm"))
        txtNoMeter.setText(i.getStringExtra("nometer"))
        txtNometerBaru.setText(i.getStringExtra("nometerbr"))
        txtMerkKWHL.setText(i.getStringExtra("merktype"))
        txtTHBuatL.setText(i.getStringExtra("thbuat"))

        // The inspector field is filled from the stored "nama" value, or left empty when none is
        // stored.
        val pref: SharedPreferences =
            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val lsUser = pref.getString("nama", "")

        txtPetugasPeriksa.setText(lsUser)

        // A tariff text containing "T" picks the SPSebab spinner layout, and simpanData reads the
        // cause from that spinner when TypeTarif is "T"; any other tariff uses SPSebabpaska.
        if(txtTarifDaya.getText().toString().contains("T")) {
            TypeTarif = "T"
            LaySebabPASKA.visibility = View.GONE
            LaySebabPRA.visibility = View.VISIBLE
        }else{
            TypeTarif = ""
            LaySebabPRA.visibility = View.GONE
            LaySebabPASKA.visibility = View.VISIBLE
        }

        // Predicts the name of an earlier first photo. For example, nohar "12/AB" and idpel "5001"
        // give "112_AB5001.jpg"; slashes are replaced so the name stays in one folder.
        this.namaFile = "1"+ (vNohar.replace("/","_") + i.getStringExtra("idpel")).toString() + ".jpg"

        fileKompresan = Uri.fromFile(File(mediaDirOffline.path + File.separator + this.namaFile))
        // If that compressed image already exists, it is shown and the second photo button is
        // enabled, so a reopened form can continue from photo 2.
        if (File(this.fileKompresan!!.path).exists()) {
            btnFoto2!!.isEnabled = true
            imageView!!.setImageURI(this.fileKompresan)
        }else{
            imageView!!.setImageURI(null)
        }

        if(txtTarifDaya.getText().toString().contains("T")) {
            txtStdBongkar.setText("Sisa KWH LPB")
            LayTegangan.visibility = View.VISIBLE
        }else {
            LayTegangan.visibility = View.GONE
        }

        btnSimpan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                simpanData(this@harmetInputOffActivity)
            }
        })


        //Jika GPS Nyala maka ambil koordinat
        try {
            // Registers both providers; each listener unregisters itself once its accuracy
            // threshold is met. A SecurityException from missing location permission is swallowed,
            // which leaves the coordinates at their defaults.
            if (locationManager != null)
                locationManager!!.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    5000,
                    0f,
                    locationNetworkListener
                )

            if (locationManager != null)
                locationManager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    2000,
                    0f,
                    locationGPSListener
                )
        } catch (ex: SecurityException) {

        }

        // Each photo button records its slot before starting the capture, because
        // getOutputMediaFile and onActivityResult read fotoke.
        btnFoto1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fotoke = "1"
                ambilFoto()
            }
        })

        btnFoto2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fotoke = "2"
                ambilFoto()
            }
        })

        // Request codes 2020 and 2022 route the scanner's reply in onActivityResult to the new
        // meter number or to the seal field.
        btnScanBC.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@harmetInputOffActivity, BCodeActivity::class.java)
                startActivityForResult(intent, 2020)
            }
        })

        btnScanBCSGL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@harmetInputOffActivity, BCodeActivity::class.java)
                startActivityForResult(intent, 2022)
            }
        })

        //if APP has no permission to Use Camera
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !== PackageManager.PERMISSION_GRANTED) {
            // Both photo buttons stay disabled until permission is granted.
            // onRequestPermissionsResult re-enables only btnFoto1; btnFoto2 waits for the first
            // photo's result.
            btnFoto1.isEnabled = false
            btnFoto2.isEnabled = false
            //Ask for permissions
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 0
            )
        }

    }

    /**
     * Keeps a network fix only if none is recorded yet or it is more accurate than the stored one.
     * For example, with accur "35.0", a 40 m fix is ignored, while an 18 m fix is kept and, being
     * at most 20, stops further network updates.
     */
    private val locationNetworkListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if ("-".equals(accur.toString()) || location.accuracy < accur.toFloat()) {
                latit = "" + location.latitude
                longit = "" + location.longitude
                accur = "" + location.accuracy
                txtKoordinat.setText(latit + "," + longit)
            }

            // Remove the listener you previously added
            if (location.accuracy <= 20) {
                if (locationManager != null)
                    locationManager!!.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Unlike the network listener, every GPS fix overwrites the coordinates. Updates stop at the
     * first fix of 10 m or better.
     */
    private val locationGPSListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Called when a new location is found by the GPS location provider.
            latit = "" + location.latitude
            longit = "" + location.longitude
            accur = "" + location.accuracy
            txtKoordinat.setText(latit + "," + longit)

            // Remove the listener you previously added
            if (location.accuracy <= 10) {
                if (locationManager != null)
                    locationManager!!.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Reads the current form, stamps it with Utility.TanggalPeriksa, and writes it with one
     * DBHelper.HarSimpanGM call.
     */
    fun simpanData(v: harmetInputOffActivity){
        val nohar = vNohar
        val idpel = txtIDPEL.text.toString()
        val metBaru =txtNometerBaru.text.toString()
        var sebab = SPSebabpaska.selectedItemPosition.toString()

        if (TypeTarif.equals("T")){
            sebab = SPSebab.selectedItemPosition.toString()
        }
        val strBongkar = Utility.RubahKoma(edtStandBongkar.text.toString())
        val strPasang = Utility.RubahKoma(edtStandPasang.text.toString())
        val strTegangan = Utility.RubahKoma(edtTegangan.text.toString())
        val strArus = Utility.RubahKoma(edtArus.text.toString())
        val strSegel = Utility.RubahKoma(edtSegel.text.toString())
        val strNotelp = Utility.RubahKoma(edtNoTelp.text.toString())
        val strKet = Utility.RubahKoma(edtKeterangan.text.toString())
        val strPeriksa = Utility.RubahKoma(txtPetugasPeriksa.text.toString())
        val strKoordinat = txtKoordinat.text.toString()
        val strTgl = Utility.TanggalPeriksa()

        // The call returns a count of affected rows; only exactly 1 counts as saved.
        var rAffeted : Int = DBHelper.HarSimpanGM(nohar, idpel, metBaru, sebab, strBongkar, strPasang, strTegangan, strArus,strSegel,strNotelp,strKet,strPeriksa,strKoordinat,strTgl)
        // On success the dialog cannot be dismissed, and OK closes the activity. On any other
        // count the form stays open so the user can save again.
        if(rAffeted.equals(1)){
            alert{
                title = "Informasi"
                message = "Idpel : " + txtIDPEL.text + " Sudah tersimpan"
                isCancelable = false
                positiveButton("OK") { finish() }
            }.show()
        }else{
            alert{
                title = "Informasi"
                message = "Idpel : " + txtIDPEL.text + " Belum tersimpan"
                isCancelable = false
                positiveButton("OK") { }
            }.show()
        }
    }

    /**
     * Checks only the GPS provider, so a device with only network location enabled still triggers
     * the warning.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Unregisters both listeners so they stop writing to this activity's views once it is gone.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Builds a Periksa from the same form fields that simpanData reads and serializes it with
     * Gson; the property names of Periksa become the JSON keys.
     */
    fun collectData():String{
        val nohar = vNohar
        val idpel = txtIDPEL.text.toString()
        val metBaru =txtNometerBaru.text.toString()
        val sebab = SPSebab.selectedItemPosition.toString()
        val strBongkar = Utility.RubahKoma(edtStandBongkar.text.toString())
        val strPasang = Utility.RubahKoma(edtStandPasang.text.toString())
        val strTegangan = Utility.RubahKoma(edtTegangan.text.toString())
        val strArus = Utility.RubahKoma(edtArus.text.toString())
        val strSegel = Utility.RubahKoma(edtSegel.text.toString())
        val strNotelp = Utility.RubahKoma(edtNoTelp.text.toString())
        val strKet = Utility.RubahKoma(edtKeterangan.text.toString())
        val strPeriksa = Utility.RubahKoma(txtPetugasPeriksa.text.toString())
        val strKoordinat = txtKoordinat.text.toString()

        val Periksa = Periksa(nohar, idpel, metBaru, sebab, strBongkar, strPasang, strTegangan, strArus,strSegel,strNotelp,strKet,strPeriksa,strKoordinat)
        val json = Gson().toJson(Periksa)

        return json

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        // Request code 0 is the camera and write-storage request made in onCreate; both results
        // must be granted.
        if (requestCode == 0 && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&  grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            btnFoto1.isEnabled = true
        }
    }

    /**
     * Any exception while preparing or launching the capture is shown as a toast instead of
     * crashing the activity.
     */
    fun ambilFoto() {
        try {
            var perm = false
            val canRead = ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            //ini bisa dijadikan pesan "tidak bisa read"
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) === PackageManager.PERMISSION_GRANTED
            ) {
                perm = true
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) === PackageManager.PERMISSION_GRANTED
            ) {
                perm = true
            }

            // Deletes every file in the raw capture folder, so it only ever holds the capture now
            // being taken.
            if (mediaDir!!.isDirectory) {
                var children =  mediaDir!!.list()
                for (i in children!!.indices) {
                    File(mediaDir, children.get(i)).delete()
                }
            }

            imageView.setImageDrawable(null)
            StrictMode.setVmPolicy(VmPolicy.Builder().build())
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // getOutputMediaFile also sets namaFile, and onActivityResult reads both file and
            // namaFile when the camera returns.
            file = Uri.fromFile(getOutputMediaFile()) // create a file to save the image
            intent.putExtra(MediaStore.EXTRA_OUTPUT, file) // set the image file name

            startActivityForResult(intent, 100) // start the image capture Intent

        } catch (e: Exception) {
            Toast.makeText(this, "Kode Error : " + e.message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Camera result: the raw file is shrunk, labelled, saved to HARMETOff and copied to
        // FotoHisto. Any failure along the way ends in a toast, and later steps are skipped.
        if (requestCode === 100 && resultCode === Activity.RESULT_OK) {
            try {
                // The Compressor library scales the raw capture down to fit within 300 by 300
                // pixels and writes the result into HARMETOff.
                var compressedImageFile: File =
                    Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirOffline!!.getPath())
                        .compressToFile(File(file!!.path))


                // Four strings are passed to Utility.addWatermark: nohar and idpel joined by "-",
                // the Utility.TanggalPeriksa value, the stored username and the current
                // coordinates.
                val someArrayList = ArrayList<String>()
                someArrayList.add(this.vNohar + "-" + txtIDPEL.getText().toString())
                someArrayList.add(Utility.TanggalPeriksa())

                val pref: SharedPreferences =
                    getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                val lsUser = pref.getString("username", "")
                someArrayList.add(lsUser!!)
                someArrayList.add(txtKoordinat.text.toString())

                val myBitmap = BitmapFactory.decodeFile(compressedImageFile.toString())

                val myBesarFoto = Utility.addWatermark(this, myBitmap, someArrayList)

                // The final image is written under namaFile in HARMETOff. createNewFile is
                // harmless when the file exists, because FileOutputStream truncates it anyway.
                val someAddFoto = File(mediaDirOffline!!.getPath() + File.separator + this.namaFile)
                someAddFoto.createNewFile()

                val bos = ByteArrayOutputStream()
                // Re-encodes the labelled bitmap as JPEG at quality 50 before writing it.
                myBesarFoto!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                FileOutputStream(someAddFoto).use { fos ->
                    fos.write(bos.toByteArray())
                    fos.flush()
                }

                this.fileKompresan = Uri.fromFile(File(mediaDirOffline!!.getPath() + File.separator + this.namaFile))

                imageView.setImageBitmap(myBesarFoto)

                // Photo 1 unlocks the second photo button, and photo 2 unlocks the save button,
                // which enforces the order of capture.
                if (fotoke.equals("1")) {
                    btnFoto2.isEnabled = true
                }

                if (fotoke.equals("2")) {
                    btnSimpan!!.isEnabled = true
                }

                // The old history copy is deleted first, because copyTo without overwrite throws
                // if the target file already exists.
                if (!Uri.fromFile(File(mediaDirHisto!!.getPath() + File.separator + this.namaFile)).equals(null)) {
                    File(mediaDirHisto!!, this.namaFile).delete()
                }

                File(mediaDirOffline!!, this.namaFile).copyTo(File(mediaDirHisto!!, this.namaFile))


            } catch (e: Exception) {
                Toast.makeText(this, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }

        }
        else if (requestCode === 2020 && resultCode === Activity.RESULT_OK) {
            // BCodeActivity returns the scanned text in the "msoText" extra.
            val newMeterBaru = data?.getStringExtra("msoText")
            txtNometerBaru.setText(newMeterBaru)
        }
        else if (requestCode === 2022 && resultCode === Activity.RESULT_OK) {
            val newSGL = data?.getStringExtra("msoText")
            edtSegel.setText(newSGL)
        }
    }

    /**
     * Creates the capture folder if needed; it returns null when the folder cannot be created.
     */
    private fun getOutputMediaFile(): File? {
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }

        // Rebuilds namaFile for the current slot. For example, fotoke "2", nohar "12/AB" and idpel
        // "5001" give "212_AB5001.jpg"; nohar is read again from the intent, and idpel from the
        // field filled in onCreate.
        this.namaFile = fotoke + (this.intent.getStringExtra("nohar").replace("/","_") + txtIDPEL.text).toString() + ".jpg"
        val mediaFile = File(mediaDir.path + File.separator + this.namaFile)

        return mediaFile
    }

    /**
     * Clears all rows through deleteAllYantek and empties HARMETOff, but only when the counts for
     * codes "A", "D" and "F" are equal.
     */
    fun KosonginDataOff(){

        var jYantekW = DBHelper.CountYantekUPload("A")
        var jYantekA = DBHelper.CountYantekUPload("D")
        var jYantekC = DBHelper.CountYantekUPload("F")

        if (jYantekW.equals(jYantekA) && jYantekW.equals(jYantekC)){
            DBHelper.deleteAllYantek()
            if (mediaDirOffline!!.isDirectory){
                var children =  mediaDirOffline!!.list()
                for (i in children!!.indices) {
                    File(mediaDirOffline!!, children.get(i)).delete()
                }
            }
        }
    }

    /**
     * Nested class that holds no reference to the activity, so Gson serializes only these thirteen
     * string properties.
     */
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


}
