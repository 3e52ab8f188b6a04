/*
 * Runs the inspection input screen: it shows customer details from the launching intent, tracks
 * position from the network and GPS providers, takes two photos, compresses and watermarks each
 * one, uploads them, then posts the form as JSON. Both location listeners write the shared latit,
 * longit and accur fields, which collectData and the watermark read later. Photo steps depend on
 * shared state set in order: a button sets fotoke, getOutputMediaFile builds namaFile,
 * onActivityResult writes the compressed file under that name, and uploadFile rebuilds the same
 * name to find it. Later buttons are enabled as earlier steps succeed.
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
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Calendar

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton
import org.json.JSONObject

class Input : AppCompatActivity() {
    /**
     * Photo slot, "1" or "2", that the current capture or upload belongs to; it prefixes namaFile
     * so the two photos get different names.
     */
    var fotoke                  = "0"
    /**
     * File name shared by capture and upload: slot, then the nomorto extra with each '/' replaced
     * by '_', then the IDPEL text, then .jpg. For example, slot 1, nomorto 12/AB and IDPEL 5123
     * give 112_AB5123.jpg.
     */
    var namaFile                = ""
    var file: Uri?                   = null      //variable untuk menampung uri hasil photo sementara
    var fileKompresan: Uri?          = null      //variable untuk menampung uri hasil photo kompresan

    /**
     * Reset to 0 at the start of each manual upload.
     */
    var jUpload                 = 0   //untuk pengecekan jumlah yg di upload


    val REQUEST_CHECK_SETTINGS  = 0

    /**
     * Shared preferences file that supplies the officer's nama and username.
     */
    val PREFS_NAME = "AppProperties"


    private var locationManager: LocationManager? = null
    /**
     * Defaults stay until onCreate and the listeners fill them; accur "-" means no fix yet, which
     * the network listener checks for.
     */
    private var tglPeriksa      = "-"
    private var latit           = "0"
    private var longit          = "0"
    private var accur           = "-"
    /**
     * Sent as the kecualian field of each record; nothing here changes it from "0".
     */
    private var kecuali         = "0"

    /**
     * Full-size captures go to Pictures/Foto and compressed, watermarked copies go to
     * Pictures/FotoCompress in shared external storage.
     */
    var mediaDir                = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Foto")
    var mediaDirKompresan       = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoCompress")

    /**
     * Keeps a network fix only if it is the first one or has a smaller accuracy radius than the
     * stored accur, so a coarse fix never replaces a finer one. Example: with 35.0 stored, a fix
     * of 50.0 is ignored and a fix of 18.0 is stored; because 18.0 is 20 m or better, it also
     * stops network updates.
     */
    private val locationNetworkListener: LocationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if ("-" == accur.toString() || location.accuracy < accur.toString().toFloat()) {
                    latit = location.latitude.toString() + ""
                    longit = location.longitude.toString() + ""
                    accur = location.accuracy.toString() + ""
                    val txtKoord = findViewById(R.id.txtKoordinat) as TextView
                    txtKoord.setText(latit + "," + longit + "")
                }
                if (location.accuracy <= 20) {
                    if (locationManager != null) {
                        locationManager!!.removeUpdates(this)
                    }
                }
            }

            override fun onProviderDisabled(provider: String) {
            }

            override fun onProviderEnabled(provider: String) {
            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
            }
        }

    /**
     * Unlike the network listener, this one accepts every GPS fix, even a less accurate one, and
     * stops GPS updates once accuracy is 10 m or better. Both listeners write the same fields, so
     * whichever reports last wins.
     */
    private val locationGPSListener: LocationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                latit = location.latitude.toString() + ""
                longit = location.longitude.toString() + ""
                accur = location.accuracy.toString() + ""
                val txtKoord = findViewById(R.id.txtKoordinat) as TextView
                txtKoord.setText(latit + "," + longit + "")

                if (location.accuracy <= 10) {
                    if (locationManager != null) {
                        locationManager!!.removeUpdates(this)
                    }
                }
            }

            override fun onProviderDisabled(provider: String) {
            }

            override fun onProviderEnabled(provider: String) {
            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
            }
        }


    /**
     * Record that Gson serializes in collectData. The property names become the JSON keys, so
     * renaming a property changes what the server receives.
     */
    class Periksaan(val noto	    : String,
                    val lat		    : String,
                    val long 	    : String,
                    val kriteria    : String,
                    val status	    : String,
                    val tgl         : String,
                    val petugas	    : String,
                    val hasilperiksa: String,
                    val ketperiksa	: String,
                    val kecualian	: String,
                    val keterangan	: String
    );

    class HasilKirimData (val rc            : Int,
                          val msg           : String,
                          val result        : String
        )

    init {
        this.locationManager = null
    }

    /**
     *
     * Set onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input)
        supportActionBar!!.title = "P2TL"

        if (mediaDir.equals(null)){
            mediaDir                = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Foto")
            mediaDirKompresan       = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoKompresan")
        }

        //check GPS ON atau OFF
        if (!isGPSEnabled(this)) {
            // Only warns the user; location updates are still requested below whether or not GPS
            // is on.
            alert(InputOnCreateAlert(this)).show()
        }

        locationManager = this
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        val intent  = intent    //berfungsi untuk menerima parameter-parameter dari activity sebelumnya
        // Header views are filled from the launching intent's string extras nomorto, nometer,
        // idpel, nama, alamat, tarifdaya and gdtiang.
        val txtNomorSO      = findViewById(R.id.txtNomorSO) as TextView
        txtNomorSO.setText(intent.getStringExtra("nomorto"))
        val txtNometer      = findViewById(R.id.txtNometer) as TextView
        txtNometer.setText(intent.getStringExtra("nometer"))
        val txtIDPEL        = findViewById(R.id.txtIDPEL) as TextView
        txtIDPEL.setText(intent.getStringExtra("idpel"))
        val txtNama         = findViewById(R.id.txtNama) as TextView
        txtNama.setText(intent.getStringExtra("nama"))
        val txtAlamat       = findViewById(R.id.txtAlamat) as TextView
        txtAlamat.setText(intent.getStringExtra("alamat"))
        val txtTarifDaya    = findViewById(R.id.txtTarifDaya) as TextView
        txtTarifDaya.setText(intent.getStringExtra("tarifdaya"))
        val txtGdTiang      = findViewById(R.id.txtGdTiang) as TextView
        txtGdTiang.setText(intent.getStringExtra("gdtiang"))

        // The officer name is prefilled from the nama preference, empty if unset, and stays
        // editable.
        val petugasyangperiksa  = this.getSharedPreferences(PREFS_NAME, 0).getString("nama", "")
        val edtPetugas          = findViewById(R.id.edtPetugasPeriksa) as EditText
        edtPetugas.setText(petugasyangperiksa)

        // The inspection time is taken once, when the screen is created, so a form saved later
        // still carries the opening time.
        val cDate       = Calendar.getInstance()
        val day         = cDate.get(Calendar.DAY_OF_MONTH)
        val month       = cDate.get(Calendar.MONTH) + 1
        val year        = cDate.get(Calendar.YEAR)
        val hour        = cDate.get(Calendar.HOUR_OF_DAY)
        val menit       = cDate.get(Calendar.MINUTE)
        val detik       = cDate.get(Calendar.SECOND)

        // Calendar.MONTH is zero-based, hence the +1. HOUR_OF_DAY is the 24-hour field, and no
        // field is zero-padded, so 15:07:09 is written as 15:7:9.
        tglPeriksa      = day.toString() + "/" + month.toString() + "/" + year.toString() + " " + hour.toString() + ":" + menit.toString() + ":" + detik.toString()

        // GONE hides these sections but keeps their views in the hierarchy, so any field inside
        // them can still be read by id.
        findViewById<LinearLayout>(R.id.LayKriteria).visibility          = View.GONE
        findViewById<LinearLayout>(R.id.LaySpinSttPeriksa).visibility    = View.GONE
        findViewById<LinearLayout>(R.id.LaySpinHPeriksa).visibility      = View.GONE

        /**
         * Action performed when the button Simpan is clicked
         */
        findViewById<Button>(R.id.btnSimpan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Data is collected at click time, so the latest coordinates and edits are sent.
                val localData   = collectData()                         //kita collect data dulu
                val txtIDPEL    = findViewById(R.id.txtIDPEL) as TextView
                kirimData(txtIDPEL.getText().toString(), localData)   //kirim data yg telah di collect tadi
            }
        })

        // Requests network updates every 5 s and GPS updates every 2 s, with no minimum distance.
        // Without location permission, the SecurityException is swallowed and the coordinates stay
        // at 0,0.
        try {
            if (locationManager != null) {
                locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0.0f, locationNetworkListener)
            }
            if (locationManager != null) {
                locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0.0f, locationGPSListener)
            }
        } catch (ignored: SecurityException) {
        }


        /**
         * Action performed when the button FOTO is clicked
         */
        findViewById<Button>(R.id.btnFoto).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The slot must be set before ambilFoto, because getOutputMediaFile puts it into
                // the file name.
                fotoke = "1"
                ambilFoto()
            }
        })


        /**
         * Action performed when the button FOTO 2 is clicked
         */
        findViewById<Button>(R.id.btnFoto2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fotoke = "2"
                ambilFoto()
            }
        })


        /**
         * Action performed when the button UPLOAD is clicked
         */
        findViewById<Button>(R.id.btnUploadFoto).setOnClickListener(object : View.OnClickListener {
            // Uploads both slots in turn. Each call rebuilds namaFile from fotoke, so the
            // assignment before each call chooses the file. The two requests run asynchronously
            // and may finish in either order.
            override fun onClick(v: View) {
                // jUpload is reset to 0 for a manual upload.
                jUpload     = 0

                fotoke      = "1"
                uploadFile()


                fotoke      = "2"
                uploadFile()
            }
        })

        // Without camera permission, both photo buttons stay disabled until
        // onRequestPermissionsResult receives the grants for request code 0.
        val permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)

        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            val btnFoto = findViewById(R.id.btnFoto) as Button
            btnFoto.isEnabled  = false
            val btnFoto1 = findViewById(R.id.btnFoto2) as Button
            btnFoto1.isEnabled  = false


            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
    }


    /**
     * LEMPAR DATA  : Proses berkirim data
     */
    fun kirimData(idpel: String, data: String) {
        // The send endpoint is the base address from Utility.getAlamatWs with a fixed page name
        // appended.
        val ws      = Utility.getAlamatWs() + "atadmirik.aspx"
        // The username preference defaults to empty, so an unset value is posted as an empty
        // string instead of failing.
        val user    = this.getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!

        // Four POST pairs are sent: the IDPEL shown on screen, the username, the app version name,
        // and the whole form as one JSON string under data.
        val parameter = listOf<Pair<String, String>>("idpel" to idpel, "username" to user, "versi" to Utility.getVersion(this.getApplicationContext(), "name"), "data" to data)
        // The reply goes to InputKirimDataCallWs, which is bound to this activity.
        CallWS(this, "POST", ws, parameter, true,
                InputKirimDataCallWs(this)).execute()
    }


    /**
     * Cek apakah GPS aktif
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        // Reports only whether the GPS provider is switched on, not whether a fix is available.
        val locationManager = mContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }



    /**
     *
     *
     * Koleksi data untuk input data dahulu
     */
    fun collectData(): String {
        // Builds one Periksaan from the current screen state and returns it as JSON. Spinners
        // contribute their selected index as text, not the item label, so the first item gives
        // "0". The officer name and remarks pass through Utility.RubahKoma first.
        val txtNomorSO  = (intent.getStringExtra("nomorto"))
        val latitude    = "" + latit
        val longitude   = "" + longit

        val edtKriteria = findViewById(R.id.txtKriteria) as EditText
        val kriteria    = edtKriteria.getText().toString()

        val cbPeruntukan  = findViewById(R.id.cbPeruntukan) as Spinner
        val peruntukan    = cbPeruntukan.getSelectedItemPosition().toString();

        val tglPriksa   = "" + tglPeriksa
        val petugas     = findViewById(R.id.edtPetugasPeriksa) as EditText
        val txtPetugas  = Utility.RubahKoma(petugas.getText().toString())

        val cbJenisLang    = findViewById(R.id.cbJPelanggaran) as Spinner
        val jnsPelanggaran = cbJenisLang.getSelectedItemPosition().toString();

        val cbKHLanggaran  = findViewById(R.id.cbKetLanggaran) as Spinner
        val KHLanggaran    = cbKHLanggaran.getSelectedItemPosition().toString();

        val checkClutered    = (this.kecuali)

        val edtKet   	    = findViewById(R.id.edtKeterangan) as EditText
        val keterangan      = Utility.RubahKoma(edtKet.getText().toString())

        // Arguments bind by position: peruntukan fills status, jnsPelanggaran fills hasilperiksa,
        // KHLanggaran fills ketperiksa and kecuali fills kecualian.
        val data            = Periksaan(txtNomorSO,
                                        latitude,
                                        longitude,
                                        kriteria,
                                        peruntukan,
                                        tglPriksa,
                                        txtPetugas,
                                        jnsPelanggaran,
                                        KHLanggaran,
                                        checkClutered,
                                        keterangan);

        val gson        = Gson()

        return gson.toJson(data)
    }


    /**
     * Function to handle the permission result
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The photo buttons are enabled only when request code 0 returns grants for both camera
        // and storage, in the order they were requested in onCreate.
        if (requestCode == 0 && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

            val btnFoto = findViewById(R.id.btnFoto) as Button
            btnFoto.isEnabled = true

            val btnFoto2 = findViewById(R.id.btnFoto2) as Button
            btnFoto2.isEnabled = true
        }
    }


    /**
     * If Take Photo Button Clicked
     */
    fun ambilFoto() {
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionCheckRead = ContextCompat.checkSelfPermission(this@Input, Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionCheckWrite = ContextCompat.checkSelfPermission(this@Input, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Every file in the Foto folder is deleted before each capture, so only the newest
        // full-size photo remains there; compressed copies in the other folder are kept.
        if(mediaDir.isDirectory){
            val dir : Array<String> =
                    mediaDir.list();

            for(nama : String in dir){
                val fileTemp : File = File(mediaDir, nama)
                fileTemp.delete()
            }
        }


        // Clearing the preview means an old image is not left on screen if this capture fails.
        val imgInput                = findViewById(R.id.imageView) as ImageView
        imgInput.setImageDrawable(null)

        //load camera
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        val intent                  = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val mediaFile = getOutputMediaFile()
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        // The camera writes the full-size image to this Uri, and onActivityResult reads it back
        // through file. Request code 100 matches the check there.
        file                        = Uri.fromFile(mediaFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        startActivityForResult(intent, 100)
    }


    /**
     * PROSES MENGUPLOAD FOTO
     */
    private fun uploadFile() {
        // The upload endpoint is the same base address with a different fixed page name.
        val upLoadServerUri        = Utility.getAlamatWs()+"otof_lt2p.aspx"

        // fileKompresan stays null until a capture has been processed, so nothing is sent before
        // the first photo.
        if (fileKompresan==null){
            Toast.makeText(this@Input, "Foto Dulu", Toast.LENGTH_SHORT).show()
        }else {
            // Rebuilds the name by the same rule as getOutputMediaFile, using the current fotoke,
            // so slot 2 points at the second compressed photo.
            namaFile = fotoke + intent.getStringExtra("nomorto").replace("/", "_") + findViewById<TextView>(R.id.txtIDPEL).getText() + ".jpg"

            fileKompresan=Uri.fromFile(File("${mediaDirKompresan.path}${File.separator}$namaFile"))

            val fileeee = File(fileKompresan!!.path)

            val progress = ProgressDialog(this)
            progress.setMessage("Uploading, please wait...")
            progress.show()

            // The file is sent as the multipart field UploadedFile, and the result arrives on the
            // listener below.
            AndroidNetworking.upload(upLoadServerUri)
                    .addMultipartFile("UploadedFile", fileeee) //addMultipartFile any file
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setUploadProgressListener(InputUploadProgressListener())
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            // Only rc equal to "0" counts as success: it deletes the last
                            // full-size capture and enables Simpan. Any other rc just closes the
                            // dialog with no message.
                            if (response.get("rc").toString()=="0"){
                                Toast.makeText(this@Input, "File Telah di Upload", Toast.LENGTH_SHORT).show()

                                File(file!!.path).delete()

                                val btnSimpan = findViewById(R.id.btnSimpan) as Button
                                btnSimpan.isEnabled  = true
                            }
                            progress.dismiss()
                        }

                        // On a network or parse error, the dialog closes and the error message is
                        // shown; no retry is made.
                        override fun onError(anError: ANError) {
                            progress.dismiss()
                            Toast.makeText(this@Input, "Upload foto gagal. " + anError.message, Toast.LENGTH_LONG).show()
                        }
                    })
        }
    }


    /**
     * For capturing image from camera
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs only for request 100 with RESULT_OK; a cancelled capture leaves every field
        // unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                val imgInput = File(file!!.path)
                // Compressor scales the capture to fit within 300 by 300 pixels and writes the
                // result into the FotoCompress folder.
                val compressedImageFile = Compressor(this).setMaxWidth(300).setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirKompresan.path)
                        .compressToFile(imgInput)

                // Watermark lines in order: nomor and IDPEL joined by '-', the date from
                // Utility.TanggalPeriksa, the username, and the coordinates currently on screen.
                val tag = ArrayList<String>()
                tag.add((findViewById(R.id.txtNomorSO) as TextView).text.toString() + "-" + (findViewById(R.id.txtIDPEL) as TextView).text.toString())
                tag.add (Utility.TanggalPeriksa())
                tag.add (this.getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!)
                tag.add ((findViewById(R.id.txtKoordinat) as TextView).text.toString())

                val hasil   : Bitmap? = Utility.addWatermark(this, BitmapFactory.decodeFile(compressedImageFile.toString()), tag)

                // The watermarked bitmap is re-encoded as JPEG at quality 50 under namaFile,
                // replacing any earlier file of that name; uploadFile later sends this file.
                val fullPath = "${mediaDirKompresan.path}${File.separator}$namaFile"
                val f: File? = File(fullPath)
                f!!.createNewFile()

                //write the bytes in file
                val bo = ByteArrayOutputStream()
                hasil!!.compress(Bitmap.CompressFormat.JPEG, 50, bo)
                val fo: FileOutputStream? = FileOutputStream(f)
                // The finally block closes the stream even when writing fails, and the outer catch
                // then reports the error.
                try {
                    fo!!.write(bo.toByteArray())
                    fo!!.flush()
                } finally {
                    fo!!.close()
                }

                val fullpathFotoKompresan = "${mediaDirKompresan.path}${File.separator}$hasil"
                // Making fileKompresan non-null is what lets uploadFile proceed; uploadFile then
                // rebuilds the path it sends from namaFile.
                fileKompresan     = Uri.fromFile(File(fullpathFotoKompresan))

                val imgView = findViewById(R.id.imageView) as ImageView
                imgView.setImageBitmap(hasil)

                // Slot 1 enables the second photo button and slot 2 enables the upload button,
                // which gives the order photo 1, photo 2, upload.
                if (fotoke=="1"){
                    val btnFoto2 = findViewById(R.id.btnFoto2) as Button
                    btnFoto2.isEnabled  = true
                }

                if (fotoke=="2"){
                    val btnUplFoto = findViewById(R.id.btnUploadFoto) as Button
                    btnUplFoto.isEnabled  = true
                }
            } catch (e: Exception) {
                // Any failure in the steps above ends here as a toast, including a null file Uri
                // or a null watermark bitmap, because both are forced with !!.
                Toast.makeText(this@Input, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }
        }
    }


    /**
     * Both listeners are removed so that no location updates reach the activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        if (locationManager != null) {
            locationManager!!.removeUpdates(locationNetworkListener)
            locationManager!!.removeUpdates(locationGPSListener)
        }
        super.onDestroy()
    }


    /**
     * Create a File for saving an image
     */
    private fun getOutputMediaFile(): File? {
        // Returns null only when the folder is missing and cannot be made; mkdir creates just the
        // last folder, so Pictures must already exist. ambilFoto then shows a failure toast.
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }
        // Sets namaFile as a side effect, and onActivityResult and uploadFile depend on that
        // value.
        val timeStamp   = findViewById<TextView>(R.id.txtIDPEL)
        namaFile        = fotoke + intent.getStringExtra("nomorto").replace("/", "_") + timeStamp.text + ".jpg"
        val mediaFile   = "${mediaDir.path}${File.separator}$namaFile"
        return File(mediaFile)
    }
}
