/*
 * Records an inspection result for one customer whose identifiers arrive as intent extras, then
 * saves it through DBHelper.simpanPeriksa. Network and GPS listeners share the latit, longit and
 * accur fields, which feed both the saved record and the coordinate text drawn onto photos. Each
 * photo button sets fotoke, and ambilFoto builds a file name and launches the camera.
 * onActivityResult then compresses the capture, watermarks it and unlocks the next step. A first
 * photo enables the second, and a second photo enables saving.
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
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.activity_input_off_line.*
import org.jetbrains.anko.alert
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class InputOffLine : AppCompatActivity(){

    val REQUEST_CHECK_SETTINGS = 0
    lateinit var DBHelper:DBHelper
    /**
     * Uri of the full-size camera output, set by ambilFoto just before the camera starts and read
     * back in onActivityResult; null until the first capture.
     */
    var file: Uri? = null
    /**
     * Uri of the last watermarked file written into mediaDirKompresan.
     */
    var fileKompresan: Uri? = null
    private var locationManager: LocationManager? = null
    val PREFS_NAME = "AppProperties"
    private var tglPeriksa = "-"
    /**
     * Coordinates are kept as strings with "0" defaults, so a record saved before any fix arrives
     * stores "0","0".
     */
    private var latit = "0"
    private var longit = "0"
    /**
     * "-" marks that no fix has been accepted yet; the network listener tests for it before
     * comparing accuracies.
     */
    private var accur = "-"
    private var kecuali = "0"
    /**
     * "1" or "2" depending on which photo button was pressed; it prefixes the file name and
     * decides which button onActivityResult enables.
     */
    var fotoke = "0"
    /**
     * Set by getOutputMediaFile and reused in onActivityResult so the watermarked copy gets the
     * same name as the raw shot.
     */
    var namaFile = ""

    /**
     * Raw camera shots land here and are all deleted before each new capture.
     */
    var mediaDir =File( Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Foto")

    var mediaDirKompresan =File( Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoCompress")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_off_line)
        supportActionBar!!.title="P2TL"
        DBHelper=DBHelper(this)

        if (mediaDir.equals(null)){
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Foto")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoKompresan")

        }

        // Only the GPS provider is checked; OK opens the location settings screen, and the
        // activity carries on either way.
        if(!isGPSEnabled(this)){
            alert {
                title = "GPS"
                message = "GPS belum aktif"
                positiveButton("OK") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }.show()
        }

        locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        val intent=intent
        txtIDPEL.text=intent.getStringExtra("idpel")
        txtNometer.text=intent.getStringExtra("nometer")
        txtNama.text=intent.getStringExtra("nama")
        txtAlamat.text=intent.getStringExtra("alamat")
        txtTarifDaya.text=intent.getStringExtra("tarifdaya")
        txtGdTiang.text=intent.getStringExtra("gdtiang")
        // Prefills the inspector name from the "nama" preference, or empty if it is absent.
        edtPetugasPeriksa.setText(this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("nama",""))
        // Taken once at creation, so the saved record carries this time while each watermark
        // stamps its own time.
        tglPeriksa=Utility.TanggalPeriksa()

        cbKetLanggaran.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Picking list position 15 enables saving without photos; choosing another item
                // later does not disable it again.
                if (cbKetLanggaran.selectedItemPosition == 15) {
                    btnSimpen.isEnabled = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        try {

            // Network fixes every 5000 ms with no minimum distance; both listeners write the same
            // fields, so whichever accepted fix comes last wins.
            locationManager?.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    5000, 0f, locationNetworkListener)

            // Requests location updates from GPS asynchronously: 2000 is the time in ms
            // between receiving 2 locations and 0 is the minimum distance between them.
            locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    2000, 0f, locationGPSListener)

        } catch (ex: SecurityException) {
            // Thrown when location permission is missing; only a message appears and the
            // coordinates stay at their defaults.
            alert {
                title = "Error"
                message = "Izin lokasi tidak diberikan"
            }.show()
        }

        btnSimpen.setOnClickListener {
            simpanData(this)
        }

        btnFoto01.setOnClickListener(View.OnClickListener { view ->
            fotoke="1"
            ambilFoto()
        })

        btnFoto02.setOnClickListener(View.OnClickListener { view ->
            fotoke="2"
            ambilFoto()
        })

        // Without camera permission both photo buttons start disabled, and the request uses code
        // 0, which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            btnFoto01.isEnabled=false
            btnFoto02.isEnabled=false
            ActivityCompat.requestPermissions(this,arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }

    }

    /**
     * Spinner choices are stored as their position indexes, and free text passes through
     * Utility.RubahKoma. A result of 1 from simpanPeriksa counts as saved and closes the activity
     * on OK; any other value shows an error and keeps the form open.
     */
    fun simpanData(v:InputOffLine){
            val nomorTO=intent.getStringExtra("nomorto")
            val sIdpel=txtIDPEL.text.toString()
            val idket=cbKetLanggaran.selectedItemPosition.toString()
            val ket=Utility.RubahKoma(this.edtKeterangan.text.toString())
            val idPeruntukan=this.cbPeruntukan.selectedItemPosition.toString()
            val PetugasPeriksa=Utility.RubahKoma(this.edtPetugasPeriksa.text.toString())
            val TglPeriksa=this.tglPeriksa.toString()
            val latitude=this.latit.toString()
            val longitude=this.longit.toString()
            val kueri= DBHelper.simpanPeriksa(nomorTO,sIdpel,PetugasPeriksa,idket,ket,idPeruntukan,TglPeriksa,latitude,longitude)
            if (kueri==1) {
                alert {
                    title = "Informasi"
                    message = "Idpel ${txtIDPEL.text} Sudah tersimpan"
                    isCancelable = false
                    positiveButton("OK") { finish() }
                }.show()
            }else
                alert {
                    title = "Error"
                    message = "Idpel ${txtIDPEL.text} Belum tersimpan"
                    isCancelable=false
                    positiveButton("OK") {}
                }.show()

    }

    /**
     * Looks only at the GPS provider, so an enabled network provider alone still returns false.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Only when both requested permissions are granted is the first photo button re-enabled;
        // the second still waits for a successful first photo.
        if (requestCode == 0 && grantResults.size > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                btnFoto01.isEnabled=true
            }
        }
    }

    fun ambilFoto() {

        ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Remove earlier photos before taking a new one
        if (mediaDir.isDirectory){
            // Clears every file in the raw folder so only the upcoming capture remains; the
            // compressed folder is not touched.
            val fileList = mediaDir.list()!!
            for (i in fileList.indices ) {
                File(mediaDir, fileList[i]).delete()
            }
        }
        imageView.setImageDrawable(null)

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val mediaFile = getOutputMediaFile()
        // Null means the raw folder could not be created, so the camera is not launched.
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(mediaFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        // Request code 100 is what onActivityResult waits for.
        startActivityForResult(intent, 100)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed capture is ignored and leaves all buttons as they were.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                val actualImage = File(file!!.path)
                // Scales the raw image to fit within 300x300 and writes it into the compressed
                // folder.
                val compressedImageFile = Compressor(this).setMaxWidth(300).setMaxHeight(300).setDestinationDirectoryPath(mediaDirKompresan.path).compressToFile(actualImage)
                // Watermark lines are "nometer-idpel", the current timestamp, the stored username
                // and the coordinate text currently shown.
                var txt= mutableListOf<String>()
                txt.add(txtNometer.text.toString() + "-" + txtIDPEL.text.toString())
                txt.add(Utility.TanggalPeriksa())
                txt.add(this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username","")!!)
                txt.add(txtKoordinat.text.toString())
                var foto = BitmapFactory.decodeFile(compressedImageFile.toString())
                foto = Utility.addWatermark(this, foto, txt)

                // The watermarked JPEG is written at quality 50 under namaFile. For example,
                // fotoke "1", nomorto "12/34" and idpel "5678" give "112_345678.jpg".
                val finalFile = File("${mediaDirKompresan.path}${File.separator}${namaFile}")
                finalFile.createNewFile()
                val bytes = ByteArrayOutputStream()
                foto!!.compress(Bitmap.CompressFormat.JPEG, 50, bytes)
                FileOutputStream(finalFile).use { fo ->
                    fo.write(bytes.toByteArray())
                    fo.flush()
                }

                fileKompresan= Uri.fromFile(File("${mediaDirKompresan.path}${File.separator}${namaFile}"))
                imageView.setImageBitmap(foto)
                // Unlocks the next step: photo 1 enables photo 2, and photo 2 enables saving.
                if (fotoke=="1") btnFoto02.isEnabled=true
                if (fotoke=="2") btnSimpen.isEnabled=true

            } catch (e: Exception) {
                // Any failure in compressing, decoding, watermarking or writing ends here, and the
                // buttons stay locked.
                Toast.makeText(this, "Pengambilan foto gagal. "+e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroy() {
        // Unregisters both listeners so that no updates reach the views after the activity is
        // gone.
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    private fun getOutputMediaFile(): File? {

        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }
        // Slashes become underscores so nomorto cannot add path separators to the file name.
        val path = intent.getStringExtra("nomorto").replace("/", "_")
        namaFile=fotoke + path + txtIDPEL.text + ".jpg"
        return File("${mediaDir.path}${File.separator}${namaFile}")
    }

    private val locationNetworkListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Only keep a network fix when it is more accurate than the current one
            if ("-" == accur.toString() || location.accuracy < java.lang.Float.valueOf(accur)) {
                latit=location.latitude.toString()
                longit=location.longitude.toString()
                accur=location.accuracy.toString()
                txtKoordinat.setText(latit + "," + longit  )
            }
            // Stops network updates once any fix reaches 20 m or better, even one that was not
            // accepted above.
            if (location.accuracy <= 20) {
                if (locationManager != null)
                    locationManager!!.removeUpdates(this)
            }
        }

        override fun onProviderDisabled(provider: String) {

        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {

        }
    }

    private val locationGPSListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // GPS fixes replace the stored position without any accuracy comparison.
            latit=location.latitude.toString()
            longit=location.longitude.toString()
            accur=location.accuracy.toString()
            txtKoordinat.setText(latit + "," + longit  )

            // GPS updates stop at the first fix with accuracy of 10 m or better.
            if (location.accuracy <= 10) {
                if (locationManager != null)
                    locationManager!!.removeUpdates(this)
            }
        }

        override fun onProviderDisabled(provider: String) {

        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {

        }
    }

}
