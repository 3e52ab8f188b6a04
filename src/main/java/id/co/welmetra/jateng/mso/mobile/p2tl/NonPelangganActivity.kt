/*
 * Runs a form screen that records one inspection and sends it to a web service, with two
 * watermarked photos uploaded alongside. The expected order is: request a number (NOSO) from the
 * service, take photo "5", take photo "6", upload both, then save. Each step enables the button
 * for the next one. Two location listeners share the latit/longit/accur fields and write into them
 * in the background; photo capture and saving read those fields, or the coordinate label, at the
 * moment they run. Photos go from the camera into mediaDir, are shrunk and watermarked into
 * mediaDirKompresan, and are then sent as multipart uploads.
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
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.MyCustomer
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import org.jetbrains.anko.alert
import org.json.JSONObject

class NonPelangganActivity : AppCompatActivity() {
    val REQUEST_CHECK_SETTINGS=0
    /**
     * Full-size camera output, set in ambilFoto and read in onActivityResult; the file it points
     * to is deleted after each successful upload.
     */
    var file: Uri? = null
    /**
     * Compressed, watermarked photo. It stays null until the first capture is processed, and
     * uploadFile rebuilds it from namaFile.
     */
    var fileKompresan: Uri? = null
    /**
     * Counts successful uploads since the upload button was last pressed; reaching 2 enables
     * saving.
     */
    var jUpload=0
    private var locationManager: LocationManager? = null
    val PREFS_NAME = "AppProperties"
    /**
     * Stays "-" until onCreate fills it, so every save from this screen sends the date from when
     * the screen opened.
     */
    private var tglPeriksa = "-"
    private var latit: String = "0"
    private var longit: String = "0"
    /**
     * "-" means no fix yet. Otherwise it holds a Float as text, which the network listener parses
     * to compare accuracies.
     */
    private var accur: String = "-"
    /**
     * "5" or "6" selects which of the two photos is being handled. It prefixes the file name and
     * decides which button a finished capture enables.
     */
    var fotoke = "0"
    /**
     * Built as fotoke + NOSO (with "/" replaced by "_") + ".jpg". For example, fotoke "5" and NOSO
     * "12/AB" give "512_AB.jpg"; the capture, the watermarked copy and the upload all use this
     * name.
     */
    var namaFile = ""
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Foto")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoCompress")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_non_pelanggan)
        // If the public Pictures folder neither exists nor can be created, both folders move to
        // app-specific external storage. In that case the compressed folder is named
        // "FotoKompresan" instead of "FotoCompress".
        if (!mediaDir.exists() && !mediaDir.mkdirs()) {
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Foto")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoKompresan")
        }

        supportActionBar!!.setTitle("P2TL")
        // Only warns the user; the screen stays usable without GPS, and OK opens the system
        // location settings.
        if(!isGPSEnabled(this)){
            alert {
                message = "GPS belum aktif"
                positiveButton("OK") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }.show()
        }

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val sp= getSharedPreferences(PREFS_NAME, 0)
        val petugasPeriksa=findViewById<EditText>(R.id.edtPetugasPeriksa)
        // Prefilled from the "nama" preference, or empty if that preference is missing.
        petugasPeriksa.setText(sp.getString("nama", ""))
        tglPeriksa=Utility.TanggalPeriksa()
        val btnSimpan=findViewById<Button>(R.id.btnSimpan)
        btnSimpan.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val edtNama=findViewById<EditText>(R.id.edtNama)
                // Saving requires a non-empty name. The inner check reads the same field, so
                // either branch that fails shows the same alert.
                if(edtNama.length()>0){
                    val edtNama=findViewById<EditText>(R.id.edtNama)
                    if(edtNama.length()>0){
                        // The form is read at click time and posted as one JSON string.
                        val data=collectData()
                        kirimData(data)
                    }else{
                        this@NonPelangganActivity.alert { message = "Nama harus diisi" }.show()
                    }
                }else{
                    this@NonPelangganActivity.alert { message = "Nama harus diisi" }.show()
                }
            }
        })
        try {
            // Network fixes are requested every 5000 ms and GPS fixes every 2000 ms, with a 0 m
            // minimum distance so every fix arrives. Without location permission the
            // SecurityException is swallowed and the coordinates stay "0".
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000,
                    0F, locationNetworkListener)
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000,
                    0F, locationGPSListener)
        } catch (e: SecurityException) {
        }

        val btnNoSo=findViewById<Button>(R.id.btnNoSO)
        btnNoSo.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                CreateNOSO()
            }
        })
        val btnFoto=findViewById<Button>(R.id.btnFoto)
        btnFoto.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                val edtNama = findViewById<EditText>(R.id.edtIdentitas)
                // The first photo requires the identity field, because onActivityResult writes it
                // into the watermark.
                if (edtNama.length() > 0) {
                    Toast.makeText(this@NonPelangganActivity, "Klik Ambil Foto", Toast.LENGTH_SHORT).show()
                    // Must be set before ambilFoto, since getOutputMediaFile reads it to name the
                    // file.
                    fotoke = "5"
                    ambilFoto()
                } else {
                    this@NonPelangganActivity.alert { message = "Identitas harus diisi" }.show()
                }
            }
        })
        val btnFoto2=findViewById<Button>(R.id.btnFoto2)
        btnFoto2.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                Toast.makeText(this@NonPelangganActivity, "Klik Ambil Foto", Toast.LENGTH_SHORT).show()
                fotoke = "6"
                ambilFoto()
            }
        })
        val btnUploadFoto=findViewById<Button>(R.id.btnUploadFoto)
        btnUploadFoto.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Both uploads start at once and finish asynchronously. fotoke is switched before
                // each call because uploadFile reads it immediately to pick the file name, so it
                // is left at "6" afterwards.
                jUpload=0
                fotoke = "5"
                uploadFile()
                fotoke = "6"
                uploadFile()
            }
        })
        // Without camera permission both photo buttons start disabled, and camera plus storage
        // write permission are requested with code 0. onRequestPermissionsResult re-enables the
        // buttons.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            val btnFoto= findViewById<Button>(R.id.btnFoto)
            btnFoto.isEnabled=false
            val btnFoto2= findViewById<Button>(R.id.btnFoto2)
            btnFoto2.isEnabled=false
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
    }

    // Keeps the most accurate network fix; stops once accuracy is within 20 m
    private val locationNetworkListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Example: the first fix (35 m) is stored because accur is "-", a later 50 m fix is
            // ignored, and a 15 m fix is stored. The GPS listener writes accur too, so network
            // fixes are compared against GPS accuracy as well.
            var overwriteLokasi = accur == "-"
            overwriteLokasi = overwriteLokasi || (location.accuracy < accur.toFloat())
            if (overwriteLokasi) {
                latit = location.latitude.toString()
                longit = location.longitude.toString()
                accur = location.accuracy.toString()
                val txtKoordinat=findViewById<TextView>(R.id.txtKoordinat)
                txtKoordinat.setText(latit + "," + longit)
            }
            // Checked whether or not the fix was stored, so a 15 m fix stops updates even if a GPS
            // fix of 5 m is already held.
            if (location.accuracy <= 20 ) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(s: String, i: Int, bundle: Bundle?) {}
        override fun onProviderEnabled(s: String) {}
        override fun onProviderDisabled(s: String) {}
    }

    // Always takes the GPS fix; stops once accuracy is within 10 m
    private val locationGPSListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // GPS fixes replace the shared fields unconditionally, even when they are less
            // accurate than the stored network fix.
            latit = location.latitude.toString()
            longit = location.longitude.toString()
            accur = location.accuracy.toString()
            val txtKoordinat=findViewById<TextView>(R.id.txtKoordinat)
            txtKoordinat.setText(latit + "," + longit)
            if (location.accuracy <= 10) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(s: String, i: Int, bundle: Bundle?) {}
        override fun onProviderEnabled(s: String) {}
        override fun onProviderDisabled(s: String) {}
    }

    override fun onDestroy() {
        // Both listeners are removed before the activity is torn down, so the location service no
        // longer calls into it.
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    class HasilCariPelangan(val rc: Int, val msg: String, val result: MyCustomer)
    /**
     * Shape of the number request's response; rc 0 means success, and result.NOSO holds the number
     * that is shown.
     */
    class HasilCariNonPelangan(val rc: Int, val msg: String, val result: MyCustomer)
    /**
     * Filled positionally by collectData, and the field names are the JSON keys: noto carries the
     * name, status the address, hasilperiksa the spinner index, ketperiksa the NOSO and kecualian
     * the identity.
     */
    class Periksaan(val noto:String,val lat:String,val long:String,val kriteria:String,val status:String,val tgl:String,val petugas:String,val hasilperiksa:String,val ketperiksa:String,val kecualian:String,val keterangan:String)
    /**
     * Only msg is used, and it is shown as a toast.
     */
    class HasilKirimData(val rc:Int,val msg:String,val result: String)

    fun kirimData(data:String){
        /**
         * Posts username and unit from preferences, the app version name, and the JSON produced by
         * collectData.
         */
        val alamatWS = Utility.getAlamatWs()+"naggnalePnoN.aspx"
        val params = listOf(
                "username" to getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!,
                "unit" to getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!,
                "versi" to Utility.getVersion(applicationContext, "name"),
                "data" to data
        )
        val callWs = object : CallWSResponse {
            // The reply is only shown as a toast and the form is left as it is; if parsing fails,
            // the exception message is shown instead.
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    val hasil = Gson().fromJson(pResult, HasilKirimData::class.java)
                    Toast.makeText(this@NonPelangganActivity, hasil.msg, Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Toast.makeText(this@NonPelangganActivity, "" + e.message, Toast.LENGTH_LONG).show()
                }
            }
        }
        CallWS(this, "POST", alamatWS, params, true, callWs).execute()
    }
    public fun isGPSEnabled(mContext: Context): Boolean {
        var locationManager2 = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked, so a device with network location alone still triggers
        // the warning in onCreate.
        return locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
    fun collectData():String{
        val edtNama=findViewById<EditText>(R.id.edtNama)
        // Free-text fields pass through Utility.RubahKoma; coordinates, date, spinner index and
        // NOSO are sent as they are.
        val nama=Utility.RubahKoma(edtNama.text.toString())
        val lokasiLat=latit.toString()
        val lokasiLong=longit.toString()
        val edtAlamat=findViewById<EditText>(R.id.edtAlamat)
        val alamat=Utility.RubahKoma(edtAlamat.text.toString())
        val tgl=tglPeriksa.toString()
        val edtPetugasPeriksa=findViewById<EditText>(R.id.edtPetugasPeriksa)
        val petugasPeriksa=Utility.RubahKoma(edtPetugasPeriksa.text.toString())
        val cbPeruntukan=findViewById<Spinner>(R.id.cbPeruntukan)
        // Sends the zero-based position of the selection, not its label.
        val peruntukan=cbPeruntukan.selectedItemPosition.toString()
        val txtNoSO=findViewById<TextView>(R.id.txtNoSO)
        val noSO=txtNoSO.text.toString()
        val edtIdentitas=findViewById<EditText>(R.id.edtIdentitas)
        val identitas=Utility.RubahKoma(edtIdentitas.text.toString())
        val edtKeterangan=findViewById<EditText>(R.id.edtKeterangan)
        val keterangan=Utility.RubahKoma(edtKeterangan.text.toString())
        // kriteria is always "0" here.
        val periksa=Periksaan(nama, lokasiLat, lokasiLong,"0",alamat, tgl,petugasPeriksa,peruntukan,noSO,identitas,keterangan)
        val gPeriksaan= Gson()
        val dataPeriksaan=gPeriksaan.toJson(periksa)
        return dataPeriksaan
    }
    fun CreateNOSO(){
        // GET request carrying the version, username and unit; the reply decides whether the photo
        // flow can start.
        val alamatWS = Utility.getAlamatWs()+"glPnoNOS.aspx"
        val params = listOf(
                "versi" to Utility.getVersion(applicationContext, "name"),
                "username" to getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!,
                "unit" to getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!
        )
        CallWS(this, "GET", alamatWS, params, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if(pResult!=null){
                        // Only text that starts with "{" and ends with "}" is parsed; any other
                        // reply is shown raw in an alert.
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val c=Gson().fromJson(pResult,HasilCariNonPelangan::class.java)
                            if (c.rc == 0) {
                                val cust = c.result
                                val txtNoSO=findViewById<TextView>(R.id.txtNoSO)
                                txtNoSO.setText(cust.NOSO)
                                val btnFoto=findViewById<Button>(R.id.btnFoto)
                                // Only the first photo button is enabled here; the second is
                                // enabled after the first capture succeeds.
                                btnFoto.isEnabled=true
                            } else {
                                this@NonPelangganActivity.alert { message = c.msg }.show()
                                // On a non-zero rc, both photo buttons and save are disabled until
                                // a later request succeeds.
                                val btnFoto=findViewById<Button>(R.id.btnFoto)
                                btnFoto.isEnabled=false
                                val btnFoto2=findViewById<Button>(R.id.btnFoto2)
                                btnFoto2.isEnabled=false
                                val btnSimpan=findViewById<Button>(R.id.btnSimpan)
                                btnSimpan.isEnabled=false
                            }
                        } else {
                            this@NonPelangganActivity.alert { message = pResult }.show()
                        }
                    }else{
                        // A null reply goes to the catch below. A NullPointerException with no
                        // message displays as "null".
                        throw NullPointerException()
                    }

                } catch (e: Exception) {
                    this@NonPelangganActivity.alert { message = "" + e.message }.show()
                }
            }
        }).execute()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> {
                // Code 0 comes from onCreate, and both the camera and storage entries must be
                // granted.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    val btnFoto= findViewById<Button>(R.id.btnFoto)
                    btnFoto.isEnabled=true
                    val btnFoto2= findViewById<Button>(R.id.btnFoto2)
                    btnFoto2.isEnabled=true
                }
            }
        }
    }

    fun ambilFoto() {
        val externalStorageReadPermission = ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val externalStorageReadPermissionCheck: Int = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        val externalStorageWritePermissionCheck: Int = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Clear earlier captures before taking a new photo
        if (mediaDir.isDirectory) {
            for (fileName in mediaDir.list()) {
                val file = File(mediaDir, fileName)
                file.delete()
            }
        }
        val iv=findViewById<ImageView>(R.id.imageView)
        iv.setImageDrawable(null)
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // getOutputMediaFile also sets namaFile from the current fotoke and NOSO.
        file = Uri.fromFile(getOutputMediaFile())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100)
    }
    private fun uploadFile(){
        val uploadURL = Utility.getAlamatWs()+"otof_lt2p.aspx"
        val fPath=fileKompresan
        if(fPath!!.equals(null)){
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
            return
        }
        val txtNoSO=findViewById<TextView>(R.id.txtNoSO)
        // Uses the NOSO shown at upload time, so changing it after capture would point to a
        // different file name.
        val prefixNo = txtNoSO.text.replace(Regex("/"), "_")
        namaFile = fotoke+prefixNo.toString() + ".jpg"
        val path=mediaDirKompresan.path + File.separator + namaFile
        fileKompresan = Uri.fromFile(File(path))
        val cPath=fileKompresan!!.path
        val uploadFile = File(cPath)
        val dialog = ProgressDialog(this)
        dialog.setMessage("Uploading, please wait...")
        dialog.show()
        // Sent as the multipart field "UploadedFile". The server reply must be a JSON object whose
        // "rc" reads "0" for success.
        AndroidNetworking.upload(uploadURL)
                .addMultipartFile("UploadedFile", uploadFile)
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener(object : UploadProgressListener {
                    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {}
                })
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        if (response.get("rc").toString().equals("0")) {
                            Toast.makeText(this@NonPelangganActivity, "File Telah di Upload", Toast.LENGTH_SHORT).show()
                            // Deletes the full-size file from the latest capture, not one tied to
                            // this upload's name.
                            File(file!!.path).delete()
                            jUpload++
                            // Both photos uploaded: allow saving
                            if(jUpload==2) {
                                val btnSimpan=findViewById<Button>(R.id.btnSimpan)
                                btnSimpan.isEnabled = true
                            }
                        } else {
                            Toast.makeText(this@NonPelangganActivity, "File Gagal di Upload", Toast.LENGTH_SHORT).show()
                        }
                        dialog.dismiss()
                    }

                    // A failed upload does not count toward jUpload, so save stays disabled until
                    // both uploads are retried successfully.
                    override fun onError(error: ANError) {
                        dialog.dismiss()
                        Toast.makeText(this@NonPelangganActivity, "Upload foto gagal. " + error.message, Toast.LENGTH_LONG).show()
                    }
                })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled capture changes nothing, and the buttons stay as they were.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                val pPath=file!!.path
                val uploadFile = File(pPath)
                // Shrinks the capture to at most 300×300 pixels into the compressed folder before
                // watermarking.
                val compressedImageFile: File = Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirKompresan.path)
                        .compressToFile(uploadFile)
                val Textu = ArrayList<String>()
                val txtNoSO=findViewById<TextView>(R.id.txtNoSO)
                val edtIdentitas=findViewById<EditText>(R.id.edtIdentitas)
                // Watermark lines, in order: NOSO-identity, the capture time from TanggalPeriksa,
                // the username, and the coordinate label text.
                Textu.add(txtNoSO.text.toString() + "-" + edtIdentitas.text.toString())
                val tTgl = Utility.TanggalPeriksa()
                Textu.add(tTgl)
                val sp = getSharedPreferences(PREFS_NAME, 0)
                Textu.add(sp.getString("username", "")!!)
                val trunc=findViewById<TextView>(R.id.txtKoordinat)
                // Reads the label rather than latit/longit, so the watermark shows whatever the
                // listeners last displayed.
                Textu.add(trunc.text.toString())
                val bmOld = BitmapFactory.decodeFile(compressedImageFile.toString())
                // If watermarking returns null, the !! throws and the catch shows the failure
                // toast.
                val bmpMarked = Utility.addWatermark(this,bmOld,Textu)!!
                val prefixNo = namaFile
                val imageFile = File(mediaDirKompresan.path + File.separator + prefixNo)
                imageFile.createNewFile()
                val bytes = ByteArrayOutputStream()
                // Re-encoded as JPEG at quality 50 and written under namaFile, replacing any
                // earlier file with that name.
                bmpMarked.compress(Bitmap.CompressFormat.JPEG, 50, bytes)
                FileOutputStream(imageFile).use { fos ->
                    fos.write(bytes.toByteArray())
                    fos.flush()
                }
                val nama = mediaDirKompresan.path + File.separator + prefixNo
                fileKompresan = Uri.fromFile(File(nama))
                val iv=findViewById<ImageView>(R.id.imageView)
                iv.setImageBitmap(bmpMarked)
                // Capture "5" enables the second photo, and capture "6" enables uploading.
                if(fotoke.equals("5")){
                    val btnFoto2=findViewById<Button>(R.id.btnFoto2)
                    btnFoto2.isEnabled=true
                }
                if(fotoke.equals("6")){
                    val btnUploadFoto=findViewById<Button>(R.id.btnUploadFoto)
                    btnUploadFoto.isEnabled=true
                }
            } catch (e: Exception) {
                Toast.makeText(this, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * Returns null if the folder is missing and mkdir cannot create it; mkdir needs the parent
     * folder to exist already.
     */
    private fun getOutputMediaFile(): File? {
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }
        val txtNoSO=findViewById<TextView>(R.id.txtNoSO)
        val prefixNo = txtNoSO.text.replace(Regex("/"), "_")
        namaFile = fotoke+prefixNo.toString() + ".jpg"
        return File(mediaDir.path + File.separator + namaFile)
    }
}
