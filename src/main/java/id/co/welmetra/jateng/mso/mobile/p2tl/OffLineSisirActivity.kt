/*
 * An activity that records one field-inspection entry on the device: the user picks a status,
 * fills in an ID and other details, takes two photos, then saves a TargetModel row through
 * DBHelper. Network and GPS listeners keep the latit, longit and accur strings updated and show
 * the coordinates, and simpanData stores whatever they hold at save time. ambilFoto picks an
 * output file through getOutputMediaFile, which also sets namaFile, and starts the camera with
 * request code 100. onActivityResult then shrinks and watermarks the shot, and a good first photo
 * enables btnFoto02 while a good second one enables btnSimpan.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.Manifest
import android.app.Activity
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
import android.widget.Toast
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TargetModel
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.activity_off_line_sisir.*
import org.jetbrains.anko.alert
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class OffLineSisirActivity : AppCompatActivity() {
    lateinit var DBHelper :DBHelper
    var REQUEST_CHECK_SETTINGS = 0
    var file: Uri? = null
    var fileKompresan: Uri? = null
    private var locationManager: LocationManager? = null
    val PREFS_NAME = "AppProperties"
    private var tglPeriksa = "-"

    /**
     * Coordinates stay "0" until a fix arrives, so a save made before any fix stores "0" for both.
     */
    private var latit = "0"
    private var longit = "0"
    /**
     * "-" marks that no fix has been accepted yet; the network listener compares against this
     * value.
     */
    private var accur = "-"
    var status = "SISIR PLG"
    /**
     * Photo slot code set by the photo buttons: "3"/"4" under SISIR PLG, "5"/"6" otherwise. It
     * prefixes the file name and decides which button unlocks after the photo.
     */
    var fotoke = "0"
    var namaFile: String = ""

    var mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Foto")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoCompress")

    private val locationNetworkListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // A network fix is stored only if none is held yet or its accuracy radius is smaller;
            // e.g. held "35.0" and new 12.0 replaces it. The "-" test must come first, because
            // toFloat on "-" would throw, and the || short-circuit avoids that.
            if ("-" == accur.toString() || location.accuracy < accur.toString().toFloat()) {
                latit = "" + location.latitude
                longit = "" + location.longitude
                accur = "" + location.accuracy
                txtKoordinat.text = "$latit,$longit"
            }
            // Stops network updates once a fix reports 20 m or better, even if that fix was not
            // stored because a better one was already held.
            if (location.accuracy <= 20) {
                if (locationManager != null) locationManager!!.removeUpdates(this)
            }
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
    }

    private val locationGPSListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {

            // Every GPS fix overwrites the stored values, even one less accurate than the current
            // network fix, and that resets the accur the network listener compares against.
            latit = "" + location.latitude
            longit = "" + location.longitude
            accur = "" + location.accuracy
            txtKoordinat.text = "$latit,$longit"
            // GPS updates stop at 10 m or better, which is stricter than the network cutoff.
            if (location.accuracy <= 10) {
                if (locationManager != null) locationManager!!.removeUpdates(this)
            }
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_off_line_sisir)
        DBHelper = DBHelper(this)
        if(mediaDir.equals(null)){
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Foto")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoKompresan")
        }
        supportActionBar!!.title = "P2TL"
        if (!isGPSEnabled(this)) {
            // minta pengguna mengaktifkan GPS
            alert {
                title = "GPS"
                message = "GPS belum aktif, aktifkan GPS terlebih dahulu."
                positiveButton("OK") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }.show()
        }

        locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        edtPetugasPeriksa.setText(getSharedPreferences(PREFS_NAME, 0).getString("nama", ""))



        // The date is read once when the screen opens, so every save from this screen uses it.
        // Watermarks call Utility.TanggalPeriksa again for each photo.
        tglPeriksa = Utility.TanggalPeriksa()

        btnSimpan.setOnClickListener {
            simpanData()
        }

        // If location permission is missing, the SecurityException is swallowed and the
        // coordinates stay at their initial values.
        try {
            locationManager?.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 5000L, 0f,
                    locationNetworkListener
            )
            locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 2000L, 0f,
                    locationGPSListener
            )
        } catch (e: SecurityException) {
        }

        // fotoke must be set before ambilFoto, because getOutputMediaFile builds the file name
        // from it. Only the first photo requires a non-empty ID, since the ID goes into both the
        // file name and the watermark.
        btnFoto01.setOnClickListener {
            fotoke = "5"
            if (status == "SISIR PLG") fotoke = "3"
            // jika nomor ID tidak kosong
                if (edtNoId.length()>0) ambilFoto() else {
                    alert {
                        title = "Peringatan"
                        message = "Nomor ID belum diisi."
                        positiveButton("OK") {}
                    }.show()
                }
        }


        // The second photo does not check the ID. It is normally reachable only after a successful
        // first photo has enabled this button.
        btnFoto02.setOnClickListener {
            fotoke = "6"
            if (status == "SISIR PLG") fotoke = "4"
            ambilFoto()
        }

        // Both photo buttons start disabled when camera permission is missing.
        // onRequestPermissionsResult re-enables only btnFoto01, keeping the first-then-second
        // order.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
        ) {
            btnFoto01.isEnabled = false
            btnFoto02.isEnabled = false
            ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    0
            )
        }
        // Switching status changes only the label and the fotoke codes; entered fields and taken
        // photos are kept.
        grbStatus.setOnCheckedChangeListener { radioGroup, i ->
            if (R.id.rbStatus01 == i) {
                status = "SISIR PLG"
                txtStatus.text = "Idpel/No Meter"

            } else if (R.id.rbStatus02 == i) {
                status = "NON PLG"
                txtStatus.text = "No Identitas"

            }
        }

    }

    fun simpanData() {
        // The ID text fills both of the first two ID arguments. Free text passes through
        // Utility.RubahKoma, and the two spinners are stored as their position index, not their
        // label.
        var tp = TargetModel(status,
                Utility.RubahKoma(edtNoId.text.toString()),
                Utility.RubahKoma(edtNoId.text.toString()),
                Utility.RubahKoma(edtNama.text.toString()),
                Utility.RubahKoma(edtAlamat.text.toString()),
                "",
                "",
                "",
                latit.toString(),
                longit.toString(),
                Utility.RubahKoma(edtPetugasPeriksa.text.toString()),
                cbKetLanggaran.selectedItemPosition.toString(),
                Utility.RubahKoma(edtKeterangan.text.toString()),
                cbPeruntukan.selectedItemPosition.toString(),
                tglPeriksa.toString(),
                "0",
                "0",
                "0",
                "0"
        )
        // A result above zero counts as success. On success, saving and the second photo are
        // disabled and the ID is cleared, so the next entry must start again from the first photo,
        // which needs a new ID.
        DBHelper!!.insertTarget(tp).also {
            if (it > 0){
            alert(this) {
                title = "Informasi"
                message = "Data Pemeriksaan P2TL No.: ${edtNoId.text} berhasil disimpan."
                isCancelable = false
                positiveButton("OK") {}
            }.show()
            btnSimpan.isEnabled = false
            btnFoto02.isEnabled = false
            edtNoId.setText("")
            }
            else{
                alert(this){
                    title = "Error"
                    message = "Idpel ${edtNoId.text} Belum tersimpan"
                    isCancelable=false
                    positiveButton("OK") {}
                }.show()
            }
        }

    }

    /**
     * Checks only the GPS provider, so the prompt appears even when network location is on.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 0) {
            // The first photo is enabled only when both camera and storage were granted; request
            // code 0 matches the request made in onCreate.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                btnFoto01.setEnabled(true)
            }
        }
    }

    fun ambilFoto() {
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        var sd= ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        var sd2=ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Clears the previous preview so a failed capture does not leave an old photo showing.
        imageView.setImageDrawable(null)
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        var cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Shows a message and stops if the Foto directory cannot be created. Any failure here
        // happens before the camera starts, so no result arrives.
        val outFile = getOutputMediaFile()
        if (outFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        // The Uri is kept in a field because the camera result does not return the path;
        // onActivityResult reads it back from here.
        file = Uri.fromFile(outFile)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        startActivityForResult(cameraIntent, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                // Any exception in this block, from compression, decoding or writing, ends in the
                // catch below and shows a toast instead of crashing.
                val actualImage = File(file!!.path)
                // Scales the shot to fit within 300 by 300 and writes it into the compressed
                // folder.
                val compressedImage = Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirKompresan.path)
                        .compressToFile(actualImage)
                // Watermark lines, in order: status joined to the ID, the current date, the saved
                // username, and the coordinates as displayed.
                val ar: MutableList<String> = ArrayList()
                ar.add(status + "-" + edtNoId.text.toString())
                ar.add(Utility.TanggalPeriksa())
                ar.add(getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!)
                ar.add(txtKoordinat.text.toString())
                val bmp = BitmapFactory.decodeFile(compressedImage.toString())
                val bmp2 = Utility.addWatermark(this,bmp, ar)
                // Uses the namaFile chosen in getOutputMediaFile, so the watermarked copy in the
                // compressed folder has the same name as the full-size photo.
                val f2 = File(mediaDirKompresan.path + File.separator + namaFile)
                f2.createNewFile()

                val bos = ByteArrayOutputStream()
                // Re-encodes the watermarked bitmap as JPEG at quality 50 in memory, then writes
                // those bytes to f2.
                bmp2!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                FileOutputStream(f2).use { fos ->
                    fos.write(bos.toByteArray())
                    fos.flush()
                }
                fileKompresan =
                        Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))
                imageView.setImageBitmap(bmp2)
                // Slots 3 and 5 are first photos and unlock the second; slots 4 and 6 are second
                // photos and unlock saving.
                if (fotoke == "3" || fotoke == "5") {
                    btnFoto02.isEnabled = true
                }
                if (fotoke == "4" || fotoke == "6") {
                    btnSimpan.isEnabled = true
                }
            } catch (e: Exception) {
                Toast.makeText(this, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroy() {
        // Both listeners are removed here so location callbacks cannot reach the views after the
        // activity is gone.
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * mkdir creates only the last folder level, so a missing parent returns null and ambilFoto
     * shows its toast. namaFile is set here as a side effect; e.g. fotoke "3" and ID "12/34" give
     * "312_34.jpg", with the slash replaced so the ID cannot create a subfolder.
     */
    private fun getOutputMediaFile(): File? {
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {

                return null
            }
        }
        if (!mediaDirKompresan.exists()) {
            if (!mediaDirKompresan.mkdir()) {
                return null
            }
        }
        namaFile = fotoke + edtNoId.text.toString().replace("/", "_") + ".jpg"
        return File(mediaDir.path + File.separator
                + namaFile)
    }


}
