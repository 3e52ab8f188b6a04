/*
 * Collects one offline AMR inspection and saves it to the local table; nothing is sent from here.
 * The intent extras fill the header and the spinners load from the local option table. Two
 * location listeners keep txtKoordinat current, and that text is what gets saved and stamped on
 * the photos. Each camera capture is compressed, watermarked and left as a JPEG. fotoke and
 * namaFile carry the pending photo's number and file name from a button press through ambilFoto to
 * onActivityResult, so the three must run in that order.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.Manifest
import android.app.DatePickerDialog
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
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor
import org.jetbrains.anko.alert
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Offline AMR inspection form, the offline twin of AMRInput. Nothing is sent here: the entry is
 * stored in its hamrOff row (DBHelper.AMRSimpanOff) and the two photos are kept in
 * Pictures/AMRCompress under the names AmrUploadOffLenActivity.uploadFoto rebuilds.
 */
class AmrInputOfflenActivity : AppCompatActivity() {

    /**
     * SharedPreferences file read for "nama", which fills the inspector field, and for "username",
     * which becomes a watermark line; mode 0 is MODE_PRIVATE.
     */
    val PREFS_NAME = "AppProperties"

    /**
     * Assigned in onCreate before any use; IsiSpinner and simpanData both read through it, so
     * neither may run earlier.
     */
    lateinit var DBHelper: DBHelper
    /**
     * Taken from the required "nohar" extra. Together with txtIDPEL it selects the hamrOff row to
     * update and forms part of both photo file names.
     */
    var vNohar: String = ""
    /**
     * latit and longit hold the last accepted fix as text and are used only to build txtKoordinat,
     * so their "0" defaults never reach the screen.
     */
    private var latit = "0"
    private var longit = "0"
    /**
     * "-" means no fix has been accepted yet; otherwise it is the kept fix's accuracy in metres,
     * parsed back to a Float by the network listener for its comparison.
     */
    private var accur = "-"

    /**
     * Full-size camera output; ambilFoto empties it before each capture.
     */
    var mediaDir: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMR")
    /**
     * Holds the 300-pixel compressed copies and the final watermarked JPEGs, which stay here for
     * the later upload.
     */
    var mediaDirKompresan: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMRCompress")
    /**
     * "1" or "2", set by a photo button just before ambilFoto; it picks the file-name prefix and
     * which button onActivityResult enables. It stays "0" until the first press.
     */
    var fotoke = "0"
    /**
     * Written by getOutputMediaFile and read in onActivityResult, so the final JPEG is saved under
     * the name of the capture it came from.
     */
    var namaFile = ""
    /**
     * Uri of the full-size capture; onActivityResult reads its path back, so it must be set before
     * the camera returns.
     */
    var file: Uri? = null

    private var locationManager: LocationManager? = null
    /**
     * Network fixes are coarser, so this listener stops at 20 m or better, while the GPS listener
     * keeps running on its own threshold.
     */
    private val locationNetworkListener = object : LocationListener {
        // As in AMRInput: a network fix is kept only if none is stored yet or it is more accurate.
        override fun onLocationChanged(location: Location) {
            // Example: with a 35 m fix kept, a 25 m network fix is accepted and a 40 m one is
            // ignored. A GPS fix also rewrites accur, so a later network fix must beat the GPS
            // accuracy to replace it.
            if ("-" == accur || location.getAccuracy() < java.lang.Float.parseFloat(accur)) {
                latit = location.getLatitude().toString()
                longit = location.getLongitude().toString()
                accur = location.getAccuracy().toString()
                findViewById<TextView>(R.id.txtKoordinat).text = latit + "," + longit
            }
            // Tested on every fix, accepted or not; removing the listener from inside its own
            // callback is allowed.
            if (location.getAccuracy() <= 20) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }
    /**
     * Until GPS stops, each fix replaces the coordinates, even one less accurate than the fix it
     * replaces.
     */
    private val locationGPSListener: LocationListener = object : LocationListener {
        // A GPS fix always overwrites the coordinates.
        override fun onLocationChanged(location: Location) {
            latit = location.getLatitude().toString()
            longit = location.getLongitude().toString()
            accur = location.getAccuracy().toString()
            findViewById<TextView>(R.id.txtKoordinat).text = latit + "," + longit
            // Example: a 12 m fix is shown and updates continue; an 8 m fix is shown and ends GPS
            // updates.
            if (location.getAccuracy() <= 10) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amr_input_offlen)

        // Must exist before the IsiSpinner calls below, which read the option lists through it.
        DBHelper = DBHelper(this)

        supportActionBar!!.setTitle("HAR AMR")

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        // Without GPS the screen cannot be used: OK closes it.
        if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            alert(AmrInputOfflenGpsAlert(this)).show()
        }

        // The options come from the local hamr table only (loaded at login), as in AMRInput.
        IsiSpinner("1")
        // Each code is a kategori value of the option table and picks one spinner; no spinner on
        // this screen takes code "4".
        IsiSpinner("2")
        IsiSpinner("3")
        IsiSpinner("5")
        IsiSpinner("6")
        IsiSpinner("7")

        // `!!` throws NullPointerException when the caller omits "nohar". A missing optional extra
        // sets its view to null text and only leaves that view empty.
        vNohar = intent.getStringExtra("nohar")!!
        findViewById<TextView>(R.id.txtNoHAR).text = vNohar
        findViewById<TextView>(R.id.txtIDPEL).text = intent.getStringExtra("idpel")
        findViewById<TextView>(R.id.txtNoMeter).text = intent.getStringExtra("nometer")
        findViewById<TextView>(R.id.txtNama).text = intent.getStringExtra("nama")
        findViewById<TextView>(R.id.txtAlamat).text = intent.getStringExtra("alamat")
        findViewById<TextView>(R.id.txtTarifDaya).text = intent.getStringExtra("tarifdaya")
        findViewById<TextView>(R.id.txtGdTiang).text = intent.getStringExtra("gdtiang")
        findViewById<TextView>(R.id.txtFakx).text = intent.getStringExtra("fakm")

        // Defaults to the logged-in user's "nama"; the field stays editable, and simpanData stores
        // whatever it holds at save time.
        findViewById<EditText>(R.id.edtPetugasPeriksa).setText(getSharedPreferences(PREFS_NAME, 0).getString("nama", ""))

        try {
            // Network is polled every 5 s and GPS every 2 s, both with 0 m minimum distance.
            // Without location permission the SecurityException is swallowed and txtKoordinat
            // keeps its layout text.
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0F, locationNetworkListener)
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0F, locationGPSListener)
        } catch (ex: SecurityException) {
        }

        // fotoke must be set before ambilFoto, because getOutputMediaFile builds the file name
        // from it.
        findViewById<Button>(R.id.btnFoto).setOnClickListener {
            fotoke = "1"
            ambilFoto()
        }
        findViewById<Button>(R.id.btnFoto2).setOnClickListener {
            fotoke = "2"
            ambilFoto()
        }
        findViewById<Button>(R.id.btnSimpan).setOnClickListener {
            simpanData()
        }

        // The photo buttons stay disabled until both permissions are granted (request code 0).
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Only the camera permission is checked, but both are requested; the grant results
            // come back in the order of this array.
            findViewById<Button>(R.id.btnFoto).isEnabled = false
            findViewById<Button>(R.id.btnFoto2).isEnabled = false
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }

        val tgBaterai = findViewById<TextView>(R.id.edttgBaterai)
        // Defaults to today as dd.MM.yyyy, and simpanData stores this same text.
        tgBaterai.text = SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis())
        // Starts at now and is shared with the date listener, so the dialog opens on cal's current
        // fields.
        val cal = Calendar.getInstance()
        tgBaterai.setOnClickListener {
            DatePickerDialog(this, AmrInputOfflenDateSetListener(cal, tgBaterai), cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Index 0 is CAMERA and 1 is WRITE_EXTERNAL_STORAGE, matching the request array. A
        // cancelled request returns empty arrays, which the size check rejects, and a partial
        // grant leaves both buttons disabled.
        if (requestCode == 0 && grantResults.size > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            findViewById<Button>(R.id.btnFoto).isEnabled = true
            findViewById<Button>(R.id.btnFoto2).isEnabled = true
        }
    }

    override fun onDestroy() {
        // Removing a listener that already removed itself does nothing. Removing both here keeps
        // late fixes from writing to the views of a destroyed screen.
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Stores the entry in the hamrOff row of nohar/idpel. Spinners give the selected position, as
     * AMRInput.collectData sends them.
     */
    fun simpanData() {
        // Returns how many hamrOff rows matched nohar and idpel. A spinner value is saved as its
        // position, so the third cbMerek item is stored as "2" and an empty spinner as "-1". The
        // free-text fields pass through Utility.RubahKoma first.
        val rows = DBHelper.AMRSimpanOff(
                vNohar,
                findViewById<TextView>(R.id.txtIDPEL).text.toString(),
                findViewById<Spinner>(R.id.cbMerek).selectedItemPosition.toString(),
                findViewById<Spinner>(R.id.cbModem).selectedItemPosition.toString(),
                findViewById<Spinner>(R.id.cbProvider).selectedItemPosition.toString(),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtStand).text.toString()),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtNoTelp).text.toString()),
                findViewById<Spinner>(R.id.cbErrMess).selectedItemPosition.toString(),
                findViewById<Spinner>(R.id.cbSebab).selectedItemPosition.toString(),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtKeterangan).text.toString()),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtPetugasPeriksa).text.toString()),
                findViewById<TextView>(R.id.txtKoordinat).text.toString(),
                findViewById<Spinner>(R.id.cbTindakan).selectedItemPosition.toString(),
                Utility.TanggalPeriksa(),
                Utility.RubahKoma(findViewById<TextView>(R.id.edttgBaterai).text.toString()))

        // Only a count of exactly one is reported as saved. A 0 means no downloaded row has this
        // nohar and idpel.
        if (rows == 1) {
            alert(AmrInputOfflenSimpanAlert(this)).show()
        } else {
            Toast.makeText(this, "Data belum tersimpan", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs only after a button has set fotoke; the result comes back through onActivityResult with
     * request code 100.
     */
    fun ambilFoto() {
        // Earlier full-size captures are deleted first.
        if (mediaDir.isDirectory()) {
            // Deletes only the files directly inside AMR; the compressed and watermarked copies in
            // AMRCompress are left alone.
            for (i in mediaDir.list()) {
                File(mediaDir, i).delete()
            }
        }
        // Cleared first, so a failed or cancelled capture does not leave the previous photo on
        // screen.
        findViewById<ImageView>(R.id.imageView).setImageDrawable(null)

        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Also sets namaFile as a side effect; it returns null only when the AMR directory cannot
        // be created.
        val mediaFile = getOutputMediaFile()
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(mediaFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        // A cancelled capture returns a result code other than RESULT_OK and changes nothing more
        // than the clearing done above.
        startActivityForResult(intent, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                // Compressor limits the full-size capture to 300x300 pixels and writes the result
                // into AMRCompress. `file!!` holds because this point is reached only after
                // ambilFoto has set it.
                val compressedImageFile = Compressor(this).setMaxWidth(300).setMaxHeight(300).setDestinationDirectoryPath(mediaDirKompresan.getPath()).compressToFile(File(file!!.path))

                // Watermark lines as in AMRInput: "nohar-idpel", the check date, the username and
                // the coordinates.
                val infFoto = ArrayList<String>()
                infFoto.add(vNohar + "-" + findViewById<TextView>(R.id.txtIDPEL).text.toString())
                infFoto.add(Utility.TanggalPeriksa())
                infFoto.add(getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!)
                infFoto.add(findViewById<TextView>(R.id.txtKoordinat).text.toString())

                // The compressed copy is decoded back into a Bitmap before stamping. If
                // addWatermark returns null, the `!!` below throws and control goes to the catch.
                val ditwm = Utility.addWatermark(this, BitmapFactory.decodeFile(compressedImageFile.toString()), infFoto)

                // Saved in AMRCompress under namaFile, the name the upload screen rebuilds.
                val bos = ByteArrayOutputStream()
                // The watermarked Bitmap is encoded as JPEG at quality 50 in memory, then written
                // in one go; use closes the stream even when the write fails.
                ditwm!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                FileOutputStream(File(mediaDirKompresan.getPath() + File.separator + namaFile)).use { fos ->
                    fos.write(bos.toByteArray())
                    fos.flush()
                }

                findViewById<ImageView>(R.id.imageView).setImageBitmap(ditwm)

                // Photo 1 enables photo 2, and photo 2 enables saving.
                if (fotoke == "1") {
                    findViewById<Button>(R.id.btnFoto2).isEnabled = true
                }
                if (fotoke == "2") {
                    findViewById<Button>(R.id.btnSimpan).isEnabled = true
                }
            } catch (e: Exception) {
                // Any failure in compressing, decoding, stamping or writing ends here, so no
                // button is enabled and that photo must be taken again.
                Toast.makeText(this, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * "1"/"2" + nohar with "/" as "_" + idpel + ".jpg", the name AmrUploadOffLenActivity.uploadFoto
     * builds. Returns null when the directory cannot be created.
     */
    private fun getOutputMediaFile(): File? {
        if (!mediaDir.exists()) {
            // mkdirs returns false when the directory cannot be made, for example when storage is
            // unavailable; ambilFoto then shows its failure toast.
            if (!mediaDir.mkdirs()) {
                return null
            }
        }
        // Example: fotoke "2", nohar "12/AB" and idpel "5123" give "212_AB5123.jpg". Each "/" is
        // replaced because it would otherwise be read as a directory separator.
        namaFile = fotoke + vNohar.replace("/", "_") + findViewById<TextView>(R.id.txtIDPEL).text + ".jpg"
        return File(mediaDir.getPath() + File.separator + namaFile)
    }

    /**
     * Items follow the order AMRread returns the rows, so a saved position is an index into that
     * order. An unknown kode builds the adapter but attaches it nowhere.
     */
    fun IsiSpinner(kode: String) {
        val daftarspinner = ArrayList<AMRSPDaftarData>()
        for (indikasi in DBHelper.AMRread(kode)) {
            daftarspinner.add(AMRSPDaftarData(indikasi.indikasi))
        }
        val adapSpin = AMRSPDataListAdapter(this, daftarspinner)
        when (kode) {
            "1" -> findViewById<Spinner>(R.id.cbMerek).adapter = adapSpin
            "2" -> findViewById<Spinner>(R.id.cbModem).adapter = adapSpin
            "3" -> findViewById<Spinner>(R.id.cbProvider).adapter = adapSpin
            "5" -> findViewById<Spinner>(R.id.cbErrMess).adapter = adapSpin
            "6" -> findViewById<Spinner>(R.id.cbSebab).adapter = adapSpin
            "7" -> findViewById<Spinner>(R.id.cbTindakan).adapter = adapSpin
        }
    }
}
