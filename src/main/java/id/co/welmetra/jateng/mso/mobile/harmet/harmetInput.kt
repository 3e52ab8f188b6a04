/*
 * Runs one meter-inspection form: it shows the record passed in the launching intent's extras,
 * tracks the device position, captures up to two photos, fills the meter-number and seal fields
 * from a barcode scanner, and posts the form as JSON to a web service. onCreate fills the views
 * and wires the buttons. Each photo button sets fotoke, then ambilFoto launches the camera, and
 * onActivityResult compresses, stamps and stores the picture. The fields fotoke and namaFile carry
 * the photo slot and file name between these calls, so fotoke must be set before ambilFoto runs.
 * Two location listeners share latit, longit and accur, and btnSimpan sends collectData through
 * kirimData.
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

import kotlinx.android.synthetic.main.activity_harmet_input.*
import org.jetbrains.anko.alert
import org.json.JSONObject

class harmetInput : AppCompatActivity() {
    //Call DBHelper Class. This is for using database function
    lateinit var DBHelper: DBHelper
    val REQUEST_CHECK_SETTINGS = 0
    /**
     * Uri of the full-size camera output in mediaDir, set by ambilFoto and read back in
     * onActivityResult and uploadFile.
     */
    var file: Uri? = null
    /**
     * Uri of the compressed copy in HARMETZip; onCreate checks whether its file exists to tell if
     * photo 1 was already taken.
     */
    var fileKompresan: Uri? = null
    var jUpload: Int = 0
    private var locationManager: LocationManager? = null
    val PREFS_NAME = "AppProperties"
    /**
     * latit, longit and accur are shared by both location listeners; the "-" in accur means no fix
     * yet, so the network listener accepts its first reading without calling toFloat on it.
     */
    private var tglPeriksa = "-"
    private var latit = "0"
    private var longit = "0"
    private var accur = "-"
    private var kecuali = "0"

    val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    var vNometer = ""
    var vNohar = ""
    /**
     * Photo slot, "1" or "2". It prefixes the file name and decides which button unlocks after a
     * capture.
     */
    var fotoke = "0"
    /**
     * Built as fotoke + nohar with "/" replaced by "_" + idpel + ".jpg"; for example, slot "1",
     * nohar "12/AB" and idpel "5100" give "112_AB5100.jpg".
     */
    var namaFile = ""
    var TypeTarif = ""
    /**
     * "lat,lng" from the extras, used as the navigation destination for btnRute.
     */
    var latlng = "0,0"

    /**
     * Three folders under public Pictures: raw camera output, compressed and stamped copies, and a
     * history copy of each stamped photo.
     */
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HARMET")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HARMETZip")
    var mediaDirHisto = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoHisto")

    class Lapor(val unit: String?, val nopk: String, val idpel: String, val jganggu: String, val koordinat: String, val sisakwh: String, val sebab: String, val keterangan: String, val telpon: String, val petugas: String, val tindakan: String, val jam: String)
    class HasilSP(val rc: Int, val msg: String, val result: List<harmetSPDaftarData> )    // harmetSPDaftarData harus sesuai dengan model di WS
    class HasilNewMeter(val rc: Int, val msg: String, val result: harmetNewMeterData ) // harmetNewMeterData harus sesuai dengan di WS ( model )
    /**
     * Gson turns these field names into the JSON keys of the submitted form, so renaming a field
     * changes the payload.
     */
    class Periksa(val nohar: String, val idpel: String, val nometer: String, val sebab: String, val standbongkar: String, val standpasang: String, val tegangan: String, val arus: String, val segel: String, val notelp: String, val keterangan: String, val petugas: String, val koordinat: String)
    class HasilKirimData(val rc: Int, val msg: String, val result: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_input)
        val mContext = this
        DBHelper = DBHelper(mContext)


        if (mediaDir.equals(null))
        {
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HARMET")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HARMETZip")
            mediaDirHisto = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoHisto")
        }

        supportActionBar!!.title = "HARMET"
        // Only offers the location settings screen; the GPS state is not checked again when the
        // user returns.
        if (!isGPSEnabled(mContext)) {
            alert {
                message = "GPS tidak aktif. Aktifkan GPS?"
                positiveButton("Ya") { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            }.show()
        }

        locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        vNohar = intent.getStringExtra("nohar")!!
        txtNOHAR.text = vNohar
        txtIDPEL.text = intent.getStringExtra("idpel")
        txtNama.text = intent.getStringExtra("nama")
        txtAlamat.text = intent.getStringExtra("alamat")
        edtNoTelp.setText( (intent.getStringExtra("telpon")))
        txtTarifDaya.text = intent.getStringExtra("tarifdaya")
        txtFakx.text = intent.getStringExtra("fakm")
        txtNoMeter.text = intent.getStringExtra("nometer")
        txtNometerBaru.setText( (intent.getStringExtra("nometerbr")))
        txtMerkKWHL.text = intent.getStringExtra("merktype")
        txtTHBuatL.text = intent.getStringExtra("thbuat")
        txtPetugasPeriksa.text = getSharedPreferences(PREFS_NAME, 0).getString("nama", "")

        var vTerLapor = intent.getStringExtra("idlapor")!!

        // The block is shown only when idlapor has more than one character and the tariff text
        // contains "T"; an empty idlapor hides it whatever the tariff.
        if ((vTerLapor.length > 1) && (txtTarifDaya.text.contains("T"))) {
            LayTTerukur.visibility = View.VISIBLE
            txtSisaKWH.text = "(" + intent.getStringExtra("sisakwh") + "KWH)"
            txtHari.text = intent.getStringExtra("hari")
        } else {
            LayTTerukur.visibility = View.GONE
            txtSisaKWH.text =""
        }

        // More than 5 characters enables the route button; lat "0" and lng "0" give "0,0", only 3
        // characters, which disables it.
        latlng = intent.getStringExtra("lat") + "," + intent.getStringExtra("lng")

        if ((latlng.length > 5))
        {
            btnRute.isEnabled = true
        }
        else
        {   btnRute.isEnabled = false}

        // TypeTarif "T" makes collectData read the cause from SPSebab instead of SPSebabpaska.
        if (txtTarifDaya.text.contains("T")) //  "T"
        {
            TypeTarif="T"
            LaySebabPASKA.visibility = View.GONE
            LaySebabPRA.visibility = View.VISIBLE
        }
        else
        {
            TypeTarif=""
            LaySebabPRA.visibility = View.GONE
            LaySebabPASKA.visibility = View.VISIBLE
        }

        // Slot-1 name used to find a photo stored in an earlier session; if it exists, photo 2 is
        // unlocked and the picture is shown.
        namaFile="1" + intent.getStringExtra("nohar")!!.replace("/","_") + intent.getStringExtra("idpel").toString() + ".jpg"

        fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))

        if (File(fileKompresan!!.path).exists()) {
            btnFoto2.isEnabled=true
            imageView.setImageURI(fileKompresan)
        }
        else
        {
            imageView.setImageURI( null)
        }

        // For "T" tariffs the removal-stand label is replaced and the voltage row is shown.
        if (txtTarifDaya.text.contains("T")) //  "T"
        {
        txtStdBongkar.setText ("Sisa KWH LPB")
        LayTegangan.visibility = View.VISIBLE
        }
        else
        {
        LayTegangan.visibility = View.GONE
        }

        btnSimpan.setOnClickListener(object: View.OnClickListener {
            override fun onClick( view: View?) {
                 kirimData(txtIDPEL.text.toString(), collectData())
            }
        })

        btnScanBC.setOnClickListener(object: View.OnClickListener {
            override fun onClick( view: View?) {
                val intent = Intent(mContext, BCodeActivity::class.java)
                // Request codes 2020 and 2022 tell onActivityResult whether the scanned text goes
                // to the new meter number or to the seal field.
                startActivityForResult(intent, 2020)
            }
        })

        btnScanBCSGL.setOnClickListener(object: View.OnClickListener {
            override fun onClick( view: View?) {
                val intent = Intent(mContext, BCodeActivity::class.java)
                startActivityForResult(intent, 2022)
            }
        })


        // requestLocationUpdates throws SecurityException when location permission is missing; it
        // is swallowed here, so no coordinates arrive in that case.
        try{
            if( locationManager != null ){
                // Network updates every 5 s and GPS every 2 s, both with no minimum distance; each
                // listener unregisters itself once its accuracy target is met.
                locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, locationNetworkListener)}
            if( locationManager != null ){ locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, (2 * 1000).toLong(), 0f, locationGPSListener)}

        }catch ( e : SecurityException ) {
        }

        btnFoto1.setOnClickListener(object: View.OnClickListener {
            override fun onClick( view: View?) {
                fotoke = "1"
                ambilFoto()
            }
        })

        btnFoto2.setOnClickListener(object: View.OnClickListener {
            override fun onClick( view: View?) {
                fotoke = "2"
                ambilFoto()
            }
        })

        // Without camera permission both photo buttons start disabled; the result for request code
        // 0 is handled in onRequestPermissionsResult, which re-enables only btnFoto1.
        if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            btnFoto1.isEnabled=false
            btnFoto2.isEnabled=false

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    0)
        }

        btnRute.setOnClickListener(object: View.OnClickListener {
            override fun onClick( view: View?) {
                // The google.navigation URI is aimed at the Maps package; startActivity throws
                // ActivityNotFoundException when that app is not installed.
                val gmmIntentUri = Uri.parse("google.navigation:q=" + latlng )
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                startActivity(mapIntent)
            }
        })


    }

    /**
     * Keeps a reading only when it beats the stored accuracy. With accur "35", a fix of 18 m is
     * stored and, being at most 20 m, also stops network updates.
     */
    private val locationNetworkListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if ((accur == "-") || (location.accuracy < accur.toFloat())) {
                latit = "" + location.latitude
                longit = "" + location.longitude
                accur = "" + location.accuracy
                txtKoordinat.text = latit + "," + longit
            }
            if (location.accuracy <= 20) {
                if (locationManager != null) {
                    locationManager!!.removeUpdates(this)
                }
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
     * Overwrites the shared position on every fix without comparing accuracy, so a GPS fix can
     * replace a more accurate network one; updates stop at 10 m or better.
     */
    private val locationGPSListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            latit = "" + location.latitude
            longit = "" + location.longitude
            accur = "" + location.accuracy
            txtKoordinat.text = latit + "," + longit

            if (location.accuracy <= 10) {
                if (locationManager != null) {
                    locationManager!!.removeUpdates(this)
                }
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
     * The page name is appended to Utility.getAlamatWs, and the form is posted with the username
     * from preferences and the app version name. HarmetInputKirimDataCallWsClosure receives the
     * reply.
     */
    fun kirimData( idpel: String, data: String ) {

        val alamatWS = Utility.getAlamatWs() + "HARMETKirimData.aspx"

        val username = getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
        val versi = Utility.getVersion(this.getApplicationContext(), "name")

        CallWS(this, "POST", alamatWS, listOf("idpel" to idpel,
                "username" to username,
                "versi" to versi,
                "data" to data
                ), true, HarmetInputKirimDataCallWsClosure(this)).execute()

    }

    /**
     * Unregisters both listeners so the location manager stops calling into this destroyed
     * activity; removing one that was already removed is harmless.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Checks only the GPS provider, so the prompt in onCreate appears even when network location
     * is on.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * The cause is sent as the spinner index in string form, not its label. Every text field
     * except nohar, idpel, the new meter number and the coordinates goes through Utility.RubahKoma
     * first.
     */
    fun collectData(): String {

        var kWHLPBSebab = SPSebabpaska.selectedItemPosition.toString()
        if (TypeTarif=="T")  kWHLPBSebab = SPSebab.selectedItemPosition.toString()

        var d = Periksa(vNohar, txtIDPEL.text.toString(), txtNometerBaru.text.toString(), kWHLPBSebab, Utility.RubahKoma(edtStandBongkar.text.toString()), Utility.RubahKoma(edtStandPasang.text.toString()), Utility.RubahKoma(edtTegangan.text.toString()), Utility.RubahKoma(edtArus.text.toString()), Utility.RubahKoma(edtSegel.text.toString()), Utility.RubahKoma(edtNoTelp.text.toString()), Utility.RubahKoma(edtKeterangan.text.toString()), Utility.RubahKoma(txtPetugasPeriksa.text.toString()), txtKoordinat.text.toString())
        return Gson().toJson(d)  //menjadikan nilai "d" disimpan di JSON dan dikembalikan.
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> {
                // Requires both requested permissions, camera and storage write, to be granted
                // before photo 1 is enabled.
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    btnFoto1.isEnabled=true
                }
            }
        }
    }


    /**
     * Empties mediaDir before each capture, so it holds only the current raw photo; the compressed
     * and history folders are left alone.
     */
    fun ambilFoto () {
        try {
            val permissionCheck1 = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
            val permissionCheck2 = ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE)
            val writePermissionCheck = ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (mediaDir.isDirectory) {
                val children = mediaDir.list()
                for (i in children!!.indices) {
                    File(mediaDir, children[i]).delete()
                }
            }

            imageView.setImageDrawable(null)
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // getOutputMediaFile returns null when the folder cannot be created; Uri.fromFile then
            // throws, and the catch below shows the message as a toast.
            file = Uri.fromFile(getOutputMediaFile())
            intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
            startActivityForResult(intent, 100)
        } catch (e: Exception) {
            Toast.makeText(this, "Kode Error : " + e.message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Send error data to the web service
     * @param data as string
     */
    fun LogError (data: String) {
        val alamatWS = Utility.getAlamatWs() + "LogError.aspx"
        val username = getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
        val versi = Utility.getVersion(this.getApplicationContext(), "name")
        CallWS(this, "POST", alamatWS, listOf("username" to username,
                "versi" to versi,
                "data" to data
        ), true, HarmetInputLogErrorCallWsClosure()).execute()
    }


    /**
     * Rebuilds namaFile from the current fotoke and sends the matching compressed file as the
     * multipart part "UploadedFile". A reply with rc "0" deletes the raw capture and enables
     * btnSimpan.
     */
    internal fun uploadFile() {
        val alamatWS = Utility.getAlamatWs() + "HARMETFoto.aspx"

        if (fileKompresan == null) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
            return
        }

        namaFile = fotoke + intent.getStringExtra("nohar")!!.replace("/","_") +
            txtIDPEL.text.toString() + ".jpg"
        // Copied so the toasts name the slot being uploaded even if fotoke changes before the
        // reply arrives.
        val fotoIni = fotoke

        fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))

        var file: File = File(fileKompresan!!.path)

        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Uploading, please wait...")
        progressDialog.show()

        AndroidNetworking.upload(alamatWS)
                .addMultipartFile("UploadedFile", file)
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener(object : UploadProgressListener {
                    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                    }
                })
                .getAsJSONObject(object: JSONObjectRequestListener
                 {
                    override fun onResponse(response: JSONObject)
                    {
                        if (response.get("rc").toString()=="0") {
                           Toast.makeText(this@harmetInput, "File " + fotoIni + " Telah di Upload", Toast.LENGTH_SHORT).show()
                           // Deletes the raw capture that the activity field file points to, not
                           // the compressed file just uploaded.
                           File(this@harmetInput.file!!.path).delete()
                           btnSimpan.isEnabled=true
                            }
                          // The dialog closes on every reply; onError closes it too, so it never
                          // stays open after the request ends.
                          progressDialog.dismiss()
                    }

                     override fun onError(anError: ANError) {
                                progressDialog.dismiss()
                                Toast.makeText(this@harmetInput, "File " + fotoIni + " gagal di Upload", Toast.LENGTH_LONG).show()
                             }

                })

    }

    override fun onActivityResult( requestCode:Int, resultCode:Int, data:Intent?) {
        // On a successful capture, the raw photo becomes a stamped JPEG in HARMETZip and a copy in
        // FotoHisto.
        if ((requestCode == 100) && (resultCode == android.app.Activity.RESULT_OK)) {
            try {
                val file = File(this.file!!.path)
                // Compressor scales the raw photo to at most 300 by 300 pixels into HARMETZip.
                val compressedImage = Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirKompresan.path)
                        .compressToFile(file)

                // Four lines go to Utility.addWatermark: nohar-idpel, the value from
                // Utility.TanggalPeriksa, the username and the coordinates shown at capture time.
                val arrayListKodetext: ArrayList<String> = ArrayList<String>()
                arrayListKodetext.add(vNohar + "-" + txtIDPEL.text.toString())
                arrayListKodetext.add(Utility.TanggalPeriksa())
                arrayListKodetext.add(getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!)
                arrayListKodetext.add(txtKoordinat.text.toString())

                var bitMapResult = BitmapFactory.decodeFile(compressedImage.toString());
                bitMapResult = Utility.addWatermark(this, bitMapResult, arrayListKodetext)

                // The stamped bitmap is re-encoded as JPEG at quality 50 and written under
                // namaFile, replacing any earlier file with that name. onCreate and uploadFile
                // look for this file.
                val f = File(mediaDirKompresan.path + File.separator + namaFile)
                f.createNewFile()
                //Convert bitmap to byte array
                val bitmap = bitMapResult
                val bos = ByteArrayOutputStream()
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)

                FileOutputStream(f).use { fos ->
                    fos.write(bos.toByteArray())
                    fos.flush()
                }

                fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + bitMapResult.toString()  ));

                imageView.setImageBitmap(bitMapResult)

                // Photo 1 unlocks photo 2, and photo 2 unlocks saving, which enforces the capture
                // order.
                if (fotoke =="1") {
                    btnFoto2.isEnabled=true
                }
                if (fotoke =="2") {
                    btnSimpan.isEnabled=true
                }

                // The old history copy is deleted first because copyTo with overwrite set to false
                // throws FileAlreadyExistsException when the target exists.
                if (!(Uri.fromFile(File(mediaDirHisto.path + File.separator + namaFile))).equals(null)) {
                    File(mediaDirHisto, namaFile).delete()
                }

                val from = File(mediaDirKompresan, namaFile)
                val to = File(mediaDirHisto, namaFile)
                from.copyTo(to, false, DEFAULT_BUFFER_SIZE)


            } catch (e: Exception) {
                Toast.makeText(this, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }

        }   else if  (requestCode == 2020 && resultCode ==Activity.RESULT_OK) {
                    // The scanner returns its text under "msoText"; if data is null, the field is
                    // set to null.
                    val msoText = data?.getStringExtra("msoText")
                    txtNometerBaru.setText(msoText)
            }  else if  (requestCode == 2022 && resultCode ==Activity.RESULT_OK) {
                val msoText = data?.getStringExtra("msoText")
                edtSegel.setText(msoText)
            }

    }

    /**
     * Create a File for saving an image
     * @return file
     */
    private fun getOutputMediaFile(): File? {

        // mkdir creates only the last folder level; if it fails, null is returned and ambilFoto
        // reports the error.
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }

        var vNamaFile = fotoke + intent.getStringExtra("nohar")!!.replace("/","_") +
                txtIDPEL.text.toString() + ".jpg"

        // Sets namaFile as a side effect, and onActivityResult later writes the stamped file under
        // this name.
        namaFile = vNamaFile

        return File(mediaDir.path + File.separator + vNamaFile )
    }


}
