/*
 * Records a field inspection of an AMR meter for one customer. It looks the customer up, takes two
 * watermarked photos, uploads them, and then posts the inspection form as JSON. onCreate wires the
 * screen: it fills the option spinners from the local DBHelper table, starts network and GPS
 * location updates, and calls CariPelanggan to load the customer. Buttons are unlocked in a fixed
 * order: the customer lookup, then photo 1, photo 2, upload, and save. The fields fotoke and
 * namaFile carry the current photo slot and its file name between ambilFoto, onActivityResult and
 * uploadFile, while latit, longit and accur hold the best location fix so far.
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
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.AMRModelIndikasi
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
import java.util.ArrayList
import java.util.Calendar

import org.jetbrains.anko.alert
import org.json.JSONObject

class AMRInputByDate : AppCompatActivity() {

    /**
     * Set in onCreate before anything else that uses it; IsiSpinner and the record-count check
     * both read from it.
     */
    lateinit var indikasiDBHelper: DBHelper

    val REQUEST_CHECK_SETTINGS = 0
    var file: Uri? = null
    var jUpload: Int = 0
    var fileKompresan: Uri? = null
    val PREFS_NAME = "AppProperties"
    private var tglPeriksa: String = "-"
    /**
     * Latitude and longitude stay "0" until a location listener fires, so a form saved without a
     * fix carries whatever txtKoordinat showed initially.
     */
    private var latit: String = "0"
    private var longit: String = "0"
    /**
     * "-" means no fix yet; the network listener treats it as worse than any real accuracy, and
     * otherwise parses it back to a float.
     */
    private var accur: String = "-"
    private var kecuali : String = "0"
    private var locationManager: LocationManager? = null
    /**
     * Photo slot, "1" or "2". It is set by the photo and upload buttons before calling ambilFoto
     * or uploadFile, and it is read again in onActivityResult, so it must still hold the slot of
     * the shot in progress.
     */
    var fotoke: String = "0"
    /**
     * The last photo file name built by getOutputMediaFile or uploadFile; onActivityResult writes
     * the watermarked image under this name in mediaDirKompresan.
     */
    var namaFile: String = ""
    /**
     * Full-size camera output goes in Pictures/AMR, and the compressed, watermarked copies go in
     * Pictures/AMRCompress.
     */
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMR")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMRCompress")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_m_r_input_by_date)
        indikasiDBHelper = DBHelper(this)
        if (mediaDir.equals(null)) {
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AMR")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AMRCompress")
        }
        supportActionBar!!.setTitle("HAR AMR")
        val ctx = this

        // Only the GPS provider is checked; when it is off, an alert is shown but setup continues.
        if (!isGPSEnabled(ctx)) {
            ctx.alert(AMRInputByDateOnCreateClosure(ctx)).show()
        }

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        if (indikasiDBHelper.AMRgetRecnINdikasi().toString()=="0"){
            IsikanIndikasi()
        }
        // Adapters are cleared before IsiSpinner reassigns them from the current table contents.
        findViewById<Spinner>(R.id.cbMerek).adapter = null
        findViewById<Spinner>(R.id.cbModem).adapter = null
        findViewById<Spinner>(R.id.cbProvider).adapter = null
        findViewById<Spinner>(R.id.cbErrMess).adapter = null
        findViewById<Spinner>(R.id.cbSebab).adapter = null
        findViewById<Spinner>(R.id.cbTindakan).adapter = null
        // Codes 1, 2, 3, 5, 6 and 7 map to spinners in IsiSpinner; codes 4 and 8 read their rows
        // but attach them to no spinner.
        IsiSpinner(this,"1")
        IsiSpinner(this,"2")
        IsiSpinner(this,"3")
        IsiSpinner(this,"4")
        IsiSpinner(this,"5")
        IsiSpinner(this,"6")
        IsiSpinner(this,"7")
        IsiSpinner(this,"8")

        val intent = getIntent()
        findViewById<TextView>(R.id.txtIdpel).text = intent.getStringExtra("idpel")
        findViewById<TextView>(R.id.txtNama).text = intent.getStringExtra("nama")
        findViewById<TextView>(R.id.txtAlamat).text = intent.getStringExtra("alamat")
        findViewById<TextView>(R.id.txtTarifDaya).text = intent.getStringExtra("tarifdaya")
        intent.getStringExtra("lat")
        intent.getStringExtra("lng")
        // The inspector name defaults to the "nama" value stored in the AppProperties preferences,
        // or to empty.
        findViewById<EditText>(R.id.edtPetugasPeriksa).setText(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("nama", ""))

        val vIDPEL =  findViewById<TextView>(R.id.txtIdpel)
        // The lookup uses the idpel just placed in txtIdpel from the intent.
        CariPelanggan(vIDPEL.text.toString())
        // Saving serializes the whole form and posts it at once; btnSimpan is disabled by the
        // lookup result and re-enabled only by a successful photo upload.
        findViewById<Button>(R.id.btnSimpan).setOnClickListener(View.OnClickListener {
            val user = collectData()
            kirimData(user)
        })

        try {
            // Network updates arrive at most every 5000 ms and GPS updates every 2000 ms, with no
            // minimum distance. Without location permission the SecurityException is swallowed,
            // and the coordinates simply never update.
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, locationNetworkListener)
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, locationGPSListener)
        } catch (ex: SecurityException) {
        }

        findViewById<Button>(R.id.btnFoto).setOnClickListener(View.OnClickListener {
            fotoke = "1"
            ambilFoto()
        })

        findViewById<Button>(R.id.btnFoto2).setOnClickListener(View.OnClickListener {
            fotoke = "2"
            ambilFoto()
        })

        // Uploads slot 1 and then slot 2 back to back; each call rebuilds namaFile from fotoke, so
        // both requests run in parallel with their own file and progress dialog.
        findViewById<Button>(R.id.btnUploadFoto).setOnClickListener(View.OnClickListener {
            jUpload = 0
            fotoke = "1"
            uploadFile()
            fotoke = "2"
            uploadFile()
        })



        //minta permission
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The photo buttons stay disabled until onRequestPermissionsResult sees both camera
            // and storage granted; CariPelanggan's success path also enables btnFoto.
            findViewById<Button>(R.id.btnFoto).isEnabled = false
            findViewById<Button>(R.id.btnFoto2).isEnabled = false
            ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }

        var tvTanggalPeriksa = findViewById(R.id.edttgBaterai) as TextView
        // Starts with today's date, for example "05.03.2024" in the dd.MM.yyyy pattern.
        tvTanggalPeriksa.setText(SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis()))

        //tanggal baterai
        val cal = Calendar.getInstance()

        // Every picked date is written into the shared cal, so the next dialog opens on the last
        // chosen date instead of today.
        fun dateSetListener(): DatePickerDialog.OnDateSetListener {
            return DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                tvTanggalPeriksa.setText(SimpleDateFormat("dd.MM.yyyy").format(cal.getTime()))
            }
        }

        // The date field opens a picker on tap; the chosen date replaces the text in the same
        // dd.MM.yyyy format.
        tvTanggalPeriksa.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                DatePickerDialog(this@AMRInputByDate, dateSetListener(),
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
            }
        })
    }

    /**
     * Both listeners are unregistered here, because either may still be active if its accuracy
     * threshold was never reached.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Posts the app version name and the JSON from collectData to AMRKirimDataSSRByDate.aspx; the
     * reply goes to AMRInputByDateKirimDataCallWsClosure.
     */
    fun kirimData(data: String) {
        val alamatWS = Utility.getAlamatWs() + "AMRKirimDataSSRByDate.aspx"
        val parameter = listOf(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "data" to data)
        CallWS(this, "POST", alamatWS, parameter, true, AMRInputByDateKirimDataCallWsClosure(this)).execute()
    }

    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager: LocationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Keeps a network fix only when it beats the best accuracy so far; accur is shared with the
     * GPS listener, so a network fix must also beat the last GPS accuracy.
     */
    private val locationNetworkListener = object : LocationListener {

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onLocationChanged(location: Location) {
            // Example: the first fix at 35 m is taken, a later 50 m fix is ignored, and a 15 m fix
            // replaces it.
            if (accur == "-" || location.accuracy < accur.toFloat()) {
                latit = location.latitude.toString()
                longit = location.longitude.toString()
                accur = location.accuracy.toString()

                val txtKoordinat = findViewById<TextView>(R.id.txtKoordinat)
                txtKoordinat.text = latit + "," + longit
            }
            // Network updates stop once any fix is within 20 m, whether or not that fix was kept
            // above.
            if (location.accuracy <= 20) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }
    }

    /**
     * Unlike the network listener, every GPS fix overwrites the stored location, even a less
     * accurate one.
     */
    private val locationGPSListener = object : LocationListener {
        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onLocationChanged(location: Location) {
            latit = location.latitude.toString()
            longit = location.longitude.toString()
            accur = location.accuracy.toString()
            val txtKoordinat = findViewById<TextView>(R.id.txtKoordinat)
            txtKoordinat.text = latit + "," + longit
            // GPS updates stop at 10 m accuracy or better, so the last GPS fix stays on screen.
            if (location.accuracy <= 10) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }
    }

    /**
     * Builds the JSON body for kirimData: spinner choices are sent as their position index as
     * text, and free-text fields first pass through Utility.RubahKoma.
     */
    fun collectData(): String {

        val cbMerek = findViewById<Spinner>(R.id.cbMerek)
        val cbModem = findViewById<Spinner>(R.id.cbModem)
        val cbProvider = findViewById<Spinner>(R.id.cbProvider)
        val cbErrMess = findViewById<Spinner>(R.id.cbErrMess)
        val cbSebab = findViewById<Spinner>(R.id.cbSebab)
        val cbTindakan = findViewById<Spinner>(R.id.cbTindakan)

        val nohar = findViewById<TextView>(R.id.txtNoHAR).text.toString()
        val idpel = findViewById<TextView>(R.id.txtIdpel).text.toString()
        // Unit and username come from the AppProperties preferences and default to empty strings.
        val unit = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")!!
        // Position 0 is the first option of the adapter, so the values depend on the row order
        // that DBHelper.AMRread returns.
        val merek = cbMerek.selectedItemPosition.toString()
        val modem = cbModem.selectedItemPosition.toString()
        val provider = cbProvider.selectedItemPosition.toString()
        val stand = Utility.RubahKoma(findViewById<EditText>(R.id.edtStand).text!!.toString())
        val notelp = Utility.RubahKoma(findViewById<EditText>(R.id.edtNoTelp).text!!.toString())
        val errmess = cbErrMess.selectedItemPosition.toString()
        val sebab = cbSebab.selectedItemPosition.toString()
        val keterangan = Utility.RubahKoma(findViewById<EditText>(R.id.edtKeterangan).text!!.toString())
        val petugas = Utility.RubahKoma(findViewById<EditText>(R.id.edtPetugasPeriksa).text!!.toString())
        val username = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!
        val koordinat = findViewById<TextView>(R.id.txtKoordinat).text.toString()
        val tindakan = cbTindakan.selectedItemPosition.toString()
        val tgbaterai = Utility.RubahKoma(findViewById<EditText>(R.id.edttgBaterai).text!!.toString())

        // The constructor argument order must match Periksa's parameter list, since all sixteen
        // values are Strings and a swap would compile silently.
        var data = Periksa(nohar, idpel, unit, merek, modem, provider, stand, notelp, errmess, sebab, keterangan, petugas, username, koordinat, tindakan, tgbaterai)

        // Gson uses Periksa's property names as the JSON keys, so renaming a property changes what
        // the server receives.
        val gson = Gson()
        val json = gson.toJson(data)

        return json
    }

    /**
     * Gson source for the save payload; each field is already a string when built in collectData.
     */
    class Periksa(
        val nohar:String,
        val idpel:String,
        val unit:String,
        val merek:String,
        val modem:String,
        val provider:String,
        val stand:String,
        val notelp:String,
        val errmess:String,
        val sebab:String,
        val keterangan:String,
        val petugas:String,
        val username:String,
        val koordinat:String,
        val tindakan:String,
        val tgbaterai:String
    )

    /**
     * Reply shape with rc, msg and result, to be read by Gson.
     */
    class HasilKirimData(
        val rc: Int,
        val msg: String,
        val result: String)

    /**
     * Request code 0 matches the camera and storage request made in onCreate; the grant results
     * are checked in that same order.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 0) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                findViewById<Button>(R.id.btnFoto).isEnabled = true
                findViewById<Button>(R.id.btnFoto2).isEnabled = true
            }
        }
    }

    /**
     * Starts a camera capture for the current fotoke slot; the result arrives in onActivityResult
     * under request code 100.
     */
    fun ambilFoto(){
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Empties Pictures/AMR before each shot, so only the latest original photo remains there.
        if (mediaDir.isDirectory) {
            for (child in mediaDir.list()) {
                File(mediaDir, child).delete()
            }
        }
        findViewById<ImageView>(R.id.imageView).setImageDrawable(null)

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The file name depends on txtNoHAR, which CariPelanggan fills; with fotoke "1", NOHAR
        // "12/AB" and idpel "5123", the file is "112_AB5123.jpg".
        val mediaFile = getOutputMediaFile()
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        // The Uri is kept in the field file, so onActivityResult and the upload success path can
        // find the original photo.
        file = Uri.fromFile(mediaFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        startActivityForResult(intent, 100)

    }

    /**
     * Uploads one compressed photo, chosen by fotoke, as the multipart field "UploadedFile" to
     * AMRFoto.aspx.
     */
    private fun uploadFile(){
        val alamatWS = Utility.getAlamatWs() + "AMRFoto.aspx"

        // fileKompresan is non-null only after onActivityResult has processed at least one photo;
        // before that the upload stops with a toast.
        if(fileKompresan==null){
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
            return
        }

        val txtNoHAR = findViewById<TextView>(R.id.txtNoHAR)
        val txtIdpel = findViewById<TextView>(R.id.txtIdpel)

        // Rebuilds the same name that getOutputMediaFile produced for this slot, so it matches the
        // file onActivityResult wrote to mediaDirKompresan.
        val txtNoHAR2 = txtNoHAR.text.toString().replace("/","_") +txtIdpel.text
        namaFile = fotoke + txtNoHAR2 + ".jpg"

        var strPathKompresan = mediaDirKompresan.path + File.separator + namaFile
        fileKompresan = Uri.fromFile(File(strPathKompresan))
// The path taken from the Uri is the same strPathKompresan string.
var strPath = fileKompresan!!.path
        val file = File(strPath)

        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Uploading, please wait...")
        progressDialog.show()
        AndroidNetworking.upload(alamatWS)
            .addMultipartFile("UploadedFile", file)
            .setPriority(Priority.MEDIUM)
            .build()
            .setUploadProgressListener(AMRInputByDateUploadFileClosure())
            .getAsJSONObject(object : JSONObjectRequestListener{
                override fun onResponse(response: JSONObject) {
                    // An rc of "0" means success; any other value only closes the dialog without a
                    // message.
                    val data = response.get("rc").toString()
                    if (data == "0") {
                        Toast.makeText(this@AMRInputByDate, "File Telah di Upload", Toast.LENGTH_SHORT).show()
                        // removes the original camera photo, not the uploaded compressed copy
                        this@AMRInputByDate.file!!.path.let { File(it)}.delete()
                        // Saving is unlocked on the first upload that succeeds.
                        findViewById<Button>(R.id.btnSimpan).isEnabled = true
                    }
                    progressDialog.dismiss()
                }
                // On failure, btnSimpan keeps its state and the original photo is not deleted, so
                // the upload can be retried.
                override fun onError(error: ANError) {
                    progressDialog.dismiss()
                    Toast.makeText(this@AMRInputByDate, "Upload foto gagal. " + error.message, Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Handles only the camera request 100 with RESULT_OK; a cancelled capture leaves the buttons
     * as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                val img1Path = file!!.path
                val destImage = File(img1Path)

                // Scales the original to fit within 300 by 300 pixels and writes the result into
                // the compressed directory.
                val compressedImageFile = Compressor(this)
                    .setMaxWidth(300)
                    .setMaxHeight(300)
                    .setDestinationDirectoryPath(mediaDirKompresan.path)
                    .compressToFile(destImage)

                // The watermark text has four lines: "NOHAR-IDPEL", the value from
                // Utility.TanggalPeriksa, the username, and the coordinate text.
                val arrWatermark = ArrayList<String>()
                val txtNoHAR = findViewById<TextView>(R.id.txtNoHAR).text.toString()
                val txtIdpel = findViewById<TextView>(R.id.txtIdpel).text.toString()
                val noHAR = "$txtNoHAR-$txtIdpel"
                arrWatermark.add(noHAR)
                val currentLocation = Utility.TanggalPeriksa()
                arrWatermark.add(currentLocation)
                val username = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")!!
                arrWatermark.add(username)
                val txtKoordinat = findViewById<TextView>(R.id.txtKoordinat)
                arrWatermark.add(txtKoordinat.text.toString())
                // The watermark is drawn on the decoded Compressor output, not on the full-size
                // original.
                val bitmap = BitmapFactory.decodeFile(compressedImageFile.toString())
                val bm = Utility.addWatermark(this, bitmap, arrWatermark)
                val arrOutput = mediaDirKompresan.path + File.separator + namaFile
                val fosOutput = File(arrOutput)
                // The watermarked JPEG at quality 50 is written to mediaDirKompresan under
                // namaFile; this is the file uploadFile later sends for this slot.
                fosOutput.createNewFile()
                val image: ByteArrayOutputStream = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.JPEG, 50, image)
                FileOutputStream(fosOutput).use { fos ->
                    fos.write(image.toByteArray())
                    fos.flush()
                }
                // The path here is built from the bitmap's toString; uploadFile only checks
                // fileKompresan for null and then rebuilds its own path from namaFile.
                val imageUri = mediaDirKompresan.path + File.separator + bm.toString()
                fileKompresan = Uri.fromFile(File(imageUri))
                findViewById<ImageView>(R.id.imageView).setImageBitmap(bm)
                // Photo 1 unlocks photo 2, and photo 2 unlocks the upload button.
                if (fotoke=="1"){
                    findViewById<Button>(R.id.btnFoto2).isEnabled = true
                }
                if (fotoke=="2"){
                    findViewById<Button>(R.id.btnUploadFoto).isEnabled = true
                }
            } catch (e: Exception) {
                Toast.makeText(this, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Sends the app version, the unit from preferences and the idpel shown in txtIdpel to
     * AMRCariIdpel.aspx, and fills the customer fields from the reply.
     */
    fun CariPelanggan(vIDPEL:String){
        val alamatWS = Utility.getAlamatWs() + "AMRCariIdpel.aspx"

        //bagian untuk memasukkan data-data ke parameter yang akan dikirim ke WS

        val uid = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")!!
        val idpel = findViewById<TextView>(R.id.txtIdpel)

        val parameter = listOf(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "unit" to uid,
            "idpel" to idpel!!.text.toString()
        )
        CallWS(
            this,
            "GET",
            alamatWS,
            parameter,
            true,
            object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // Saving is disabled on every lookup result, including failures, until a
                        // photo upload succeeds.
                        findViewById<Button>(R.id.btnSimpan).isEnabled = false;

                        if (pResult == null)
                            throw NullPointerException()

                        // Only a reply that starts with "{" and ends with "}" is parsed; any other
                        // text is shown as an alert as it stands.
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val gson = Gson()
                            val hasil = gson.fromJson(pResult, HasilCariPelangan::class.java)
                            // rc 0 fills the header fields from AMRCustomer, including txtNoHAR,
                            // which the photo file names depend on.
                            if (hasil.rc == 0) {
                                val pel = hasil.result

                                findViewById<Button>(R.id.btnFoto).isEnabled = true
                                findViewById<TextView>(R.id.txtNoHAR).text = pel.NOHAR
                                findViewById<TextView>(R.id.txtNama).text = pel.NM
                                findViewById<TextView>(R.id.txtAlamat).text = pel.ALMT
                                findViewById<TextView>(R.id.txtTarifDaya).text = pel.TRFDY
                                findViewById<TextView>(R.id.txtFakx).text = pel.FAKX
                                findViewById<TextView>(R.id.txtNoMeter).text = pel.NOMTR
                                findViewById<TextView>(R.id.txtTHBuat).text = pel.THKWH
                            } else {
                                // On a non-zero rc, both photo buttons are disabled, which blocks
                                // the rest of the flow.
                                this@AMRInputByDate.alert(AMRInputByDateCariPelangganCallWsOnResultClosure1x1(hasil)).show()
                                findViewById<Button>(R.id.btnFoto).isEnabled = false
                                findViewById<Button>(R.id.btnFoto2).isEnabled = false
                            }
                        } else {
                            this@AMRInputByDate.alert { message = pResult }.show()
                        }
                    } catch(e:Exception){
                        // A null reply is raised as NullPointerException on purpose, so it reaches
                        // the same alert as a parse error.
                        this@AMRInputByDate.alert(AMRInputByDateCariPelangganCallWsOnResultClosure1x3(e)).show()
                    }
                }
        }).execute()
    }

    /**
     * Gson target for the customer lookup reply; result holds one AMRCustomer.
     */
    class HasilCariPelangan(
        val rc: Int,
        val msg: String,
        val result: AMRCustomer)

    /**
     * Returns null only when Pictures/AMR is missing and cannot be created; ambilFoto then shows a
     * toast and stops.
     */
    private fun getOutputMediaFile(): File? {
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }

        val txtNoHAR = findViewById<TextView>(R.id.txtNoHAR)
        val txtIdpel = findViewById<TextView>(R.id.txtIdpel)

        /**
         * A "/" in NOHAR becomes "_", so the name adds no extra directory level; the fotoke prefix
         * keeps slot 1 and slot 2 files apart.
         */
        val txtNoHAR2 = txtNoHAR.text.toString().replace("/","_") + txtIdpel.text
        namaFile = fotoke + txtNoHAR2 + ".jpg"

        return File(mediaDir.path + File.separator + namaFile)
    }

    /**
     * Reply shape for a list of AMRDaftarOpsiIndikasi options.
     */
    class Hasil(
        val rc: Int,
        val msg: String,
        val result: List<AMRDaftarOpsiIndikasi>)

    /**
     * Loads the option rows for kode from DBHelper.AMRread and wraps each indikasi text in
     * AMRSPDaftarData, keeping the row order, which decides the indices sent by collectData.
     */
    fun IsiSpinner(v:AMRInputByDate,kode: String) {
        var data = ArrayList<AMRSPDaftarData>()
        var items:List<AMRModelIndikasi> = indikasiDBHelper.AMRread(kode)
        for (i in 0..items.size-1){
            data.add(AMRSPDaftarData(items.get(i).indikasi))
        }
        var adapter = AMRSPDataListAdapter(this,data)
        /**
         * An empty table gives an empty adapter, so selectedItemPosition is -1 and collectData
         * sends "-1".
         */
        if (kode=="1") {
            findViewById<Spinner>(R.id.cbMerek).adapter = adapter
        }else if (kode=="2"){
            findViewById<Spinner>(R.id.cbModem).adapter = adapter
        }else if (kode=="3"){
            findViewById<Spinner>(R.id.cbProvider).adapter = adapter
        }else if (kode=="5"){
            findViewById<Spinner>(R.id.cbErrMess).adapter = adapter
        }else if (kode=="6"){
            findViewById<Spinner>(R.id.cbSebab).adapter = adapter
        }else if (kode=="7"){
            findViewById<Spinner>(R.id.cbTindakan).adapter = adapter
        }
    }

    /**
     * Requests the option lists from amrgetindikasi.aspx with only the version name; the reply is
     * handled by AMRInputByDateIsikanIndikasiCallWSClosure.
     */
    fun IsikanIndikasi(){
        if(!equals(null)){
            val alamatWS = Utility.getAlamatWs() + "amrgetindikasi.aspx"
            val parameter = mutableListOf("versi" to Utility.getVersion(applicationContext, "name"))
            CallWS(this, "GET", alamatWS, parameter, true, AMRInputByDateIsikanIndikasiCallWSClosure(this)).execute()
        }
    }

}
