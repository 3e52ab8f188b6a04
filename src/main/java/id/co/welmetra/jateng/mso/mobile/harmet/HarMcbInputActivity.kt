/*
 * An Android screen that looks up a customer by IDPEL through a web service, collects an MCB
 * inspection form and a watermarked photo, and posts the form as JSON. A successful lookup fills
 * the read-only fields, works out the photo file name `namaFile`, and enables the photo button.
 * The camera writes a raw file into `mediaDir`. `onActivityResult` then shrinks and watermarks
 * that photo into `mediaDirKompresan` under the same name and enables saving. The save button
 * serialises the form through `collectData` and posts it with `kirimData`. Two location listeners
 * share `latit`, `longit` and `accur` and keep `txtKoordinat` current, and that text feeds both
 * the JSON and the watermark.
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
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.UploadProgressListener
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_har_mcb_input.*
import org.jetbrains.anko.alert
import org.json.JSONObject

/**
 * Request codes used here: 0 for permissions, 100 for the camera, 2021 for the IDPEL barcode scan
 * and 2022 for the seal barcode scan.
 */
class HarMcbInputActivity : AppCompatActivity() {
    /**
     * Shared preferences file read for "nama", "unit" and "username".
     */
    val PREFS_NAME = "AppProperties"
    private var tglPeriksa = "-"
    /**
     * Latitude, longitude and accuracy are kept as strings; `accur` stays "-" until the first fix,
     * and the network listener relies on that marker.
     */
    private var latit = "0"
    private var longit = "0"
    private var accur = "-"
    var REQUEST_CHECK_SETTINGS = 0
        private set
    private var kecuali = "0"

    var vNohar = ""
    /**
     * Prefix of every photo file name; for example NOHAR "12/AB" and IDPEL "5123" give
     * "312_AB5123.jpg", since slashes become underscores.
     */
    var fotoke = "3"
    var jUpload = 0
    /**
     * `file` is the raw camera output in `mediaDir`; `fileKompresan` is the watermarked copy in
     * `mediaDirKompresan` that is previewed and uploaded.
     */
    var file: Uri? = null
    var fileKompresan: Uri? = null
    var namaFile = ""
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HARMET")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HARMETZip")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_har_mcb_input)

        // Only `mediaDir` is tested, but if it cannot be created or written, both folders move to
        // the app-specific pictures directory so they stay side by side.
        if (!(mediaDir.isDirectory || mediaDir.mkdirs()) || !mediaDir.canWrite()) {
            mediaDir = File(
                getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES
                ), "HARMET"
            )
            mediaDirKompresan = File(
                getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES
                ), "HARMETZip"
            )
        }

        supportActionBar!!.setTitle("HARMET")

        // The GPS check only offers the settings screen; the activity carries on either way, and
        // network fixes can still fill the coordinates.
        if (!isGPSEnabled(this)){
            alert {
                message = "GPS belum aktif"
                positiveButton("Aktifkan") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }.show()
        }

        // Must be assigned before the listeners are registered below and before `onDestroy`
        // removes them.
        locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        txtPetugasPeriksa.setText(
            getSharedPreferences(PREFS_NAME, 0).getString(
                "nama",
                ""
            )
        )
        val mBtnSimpan = btnSimpan

        // Saving runs no checks of its own; it collects the form and posts it right away.
        mBtnSimpan.setOnClickListener {
            val data = collectData();
            kirimData(data)
        }

        // Network updates come every 5 s and GPS updates every 2 s, with no minimum distance; a
        // missing location permission is swallowed, so `txtKoordinat` then never changes.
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

        btnFoto1.setOnClickListener {
            ambilFoto()
        }

        // A lookup needs a non-empty IDPEL; otherwise only an alert is shown.
        btnCari.setOnClickListener {
            if (EdtIDPEL.length()>0 && EdtIDPEL.length() > 0) {
                Caridata()
            }else {
                alert {
                    message = "IDPEL harus diisi"
                }.show()
            }
        }

        // Scan result 2021 fills IDPEL and starts a lookup, while 2022 fills the seal field (see
        // `onActivityResult`).
        btnIdpel.setOnClickListener {
            val intent = Intent(this@HarMcbInputActivity, BCodeActivity::class.java)
            startActivityForResult(intent, 2021)
        }

        btnScanBCSGL.setOnClickListener {
            val intent = Intent(this@HarMcbInputActivity, BCodeActivity::class.java)
            startActivityForResult(intent, 2022)
        }

        val permissionCheck1 = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )

        // The photo button stays disabled until `onRequestPermissionsResult` reports both camera
        // and storage write as granted.
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) { // => Not granted
            val read = btnFoto1
            read.isEnabled = false
            val permissionList = arrayOfNulls<String>(2)
            permissionList[0] = Manifest.permission.CAMERA
            permissionList[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            ActivityCompat.requestPermissions(this, permissionList, 0)
        }
    }

    /**
     * Sends a GET with app version, the stored unit and the typed IDPEL, then fills the form from
     * the `HasilCari` reply.
     */
    fun Caridata() {
        val mURL =
            Utility.alamatWs + "HarmetCariIdpelMCB.aspx"

        val parameters = listOf(
            "versi" to Utility.getVersion(
                applicationContext,
                "name"
            ),
            "unit" to getSharedPreferences(PREFS_NAME, 0).getString(
                "unit",
                ""
            )!!,
            "idpel" to EdtIDPEL.text.toString()
        )

        CallWS(
            this@HarMcbInputActivity,
            "GET",
            mURL,
            parameters,
            true,
            object : CallWSResponse {

                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // A null reply is turned into an exception so that the catch below shows
                        // it as an alert.
                        if (pResult == null) {
                            throw KotlinNullPointerException()
                        }

                        // Only brace-wrapped text is parsed as JSON; any other reply, such as a
                        // server error page, is shown raw.
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val hasil =
                                Gson().fromJson(pResult, HasilCari::class.java)

                            // An rc of 0 means found; any other rc shows the server's msg and
                            // leaves the form unchanged.
                            if (hasil.rc == 0) {
                                val harmetDaftar = hasil.result

                                txtNOHAR.setText(harmetDaftar.nohar)
                                EdtIDPEL.setText(harmetDaftar.idpel)
                                txtNama.setText(harmetDaftar.nama)
                                txtAlamat.setText(harmetDaftar.alamat)
                                edtNoTelp.setText(harmetDaftar.telpon)

                                txtTarifDaya.setText(harmetDaftar.tarifdaya)
                                txtFakx.setText(harmetDaftar.fakm)
                                txtNoMeter.setText(harmetDaftar.nometer)

                                txtMerkKWHL.setText(harmetDaftar.merktype)
                                txtTHBuatL.setText(harmetDaftar.thbuat)
                                txtGarTiang.setText(harmetDaftar.gardutiang)
                                btnFoto1.isEnabled = true

                                // Same name formula as `outputMediaFile` and `uploadFile`, so the
                                // raw, watermarked and uploaded files all match this customer.
                                namaFile =
                                    "" + fotoke + txtNOHAR.text.toString().replace("/", "_") + EdtIDPEL.text + ".jpg"
                                fileKompresan =
                                    Uri.fromFile(
                                        File(
                                            mediaDirKompresan.path + File.separator + namaFile
                                        )
                                    )

                                // Shows the watermarked photo already saved for this NOHAR/IDPEL,
                                // if any, and otherwise clears the preview.
                                if (File(fileKompresan!!.path).exists()) {
                                    imageView.setImageURI(fileKompresan)
                                } else {
                                    imageView.setImageURI(null)
                                }
                            } else {
                                alert {
                                    message = hasil.msg
                                }.show()
                            }
                        } else {
                            alert {
                                message = pResult
                            }.show()
                        }
                    } catch (e: Exception) {
                        alert {
                            message = e.toString()
                        }.show()
                    }
                }
            }
        ).execute()
    }

    /**
     * Posts the username, app version and the JSON from `collectData`; the reply is handled by
     * `HarMcbInputActivityKirimDataCallWsClosure`, which receives this activity.
     */
    fun kirimData(data: String) {
        val mURL =
            Utility.alamatWs + "HarMCBkirimData.aspx"

        val parameters = listOf(
            "username" to getSharedPreferences(
                PREFS_NAME,
                0
            )
                .getString("username", "")!!,
            "versi" to Utility.getVersion(
                applicationContext,
                "name"
            ),
            "data" to data
        )

        CallWS(this@HarMcbInputActivity, "POST", mURL, parameters, true,
            HarMcbInputActivityKirimDataCallWsClosure(this)
        ).execute()
    }

    /**
     * Checks only the GPS provider, not the network provider.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager =
            mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Spinners are sent as selected positions, not labels, so reordering their entries changes the
     * meaning of the stored values. Free text passes through `Utility.RubahKoma`, and the
     * coordinates go as "lat,long".
     */
    fun collectData(): String{
        lateinit var periksa: Periksa

        periksa = Periksa(
            txtNOHAR.text.toString(),
            EdtIDPEL.text.toString(),
            spbMerek.selectedItemPosition.toString(),
            sppMerek.selectedItemPosition.toString(),
            edtbType.text.toString(),
            edtpType.text.toString(),
            spbArus.selectedItemPosition.toString(),
            sppArus.selectedItemPosition.toString(),
            spSebabMCB.selectedItemPosition.toString(),
            Utility.RubahKoma(edtStandToken.text.toString()),
            Utility.RubahKoma(edtSegel.text.toString()),
            Utility.RubahKoma(edtKeterangan.text.toString()),
            Utility.RubahKoma(txtPetugasPeriksa.text.toString()),
            txtKoordinat.text.toString()
        )

        // Gson uses the `Periksa` property names as JSON keys, so renaming a property changes what
        // the server receives.
        return Gson().toJson(periksa)
    }

    /**
     * Gson fills this by field name from the lookup reply; `result` holds the customer record.
     */
    class HasilCari (val rc: Int, val msg: String, val result: harmetDaftarData)

    /**
     * Reply shape with a plain string result: rc, msg and result.
     */
    class HasilKirimData (val rc: Int, val msg: String, val result: String)

    /**
     * Positional constructor; the argument order in `collectData` must follow this parameter
     * order.
     */
    class Periksa (val nohar: String,
                   val idpel: String,
                   val bmerek: String,
                   val pmerek: String,
                   val btipe: String,
                   val ptipe: String,
                   val barus: String,
                   val parus: String,
                   val sebab: String,
                   val stand: String,
                   val segel: String,
                   val keterangan: String,
                   val petugas: String,
                   val koordinat: String)

    /**
     * Removes both listeners so that no fix updates views after the activity is gone.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, matching the order of the request
     * in `onCreate`; both must be granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 0)
            if (grantResults.size > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                val read = btnFoto1
                read.isEnabled = true
            }
    }

    fun ambilFoto() {
        val permissionCheck2 = ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val permissionCheck1 = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val permissionCheck3 = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Empties `mediaDir` so that only the new raw capture is kept; the watermarked folder is
        // left alone.
        if (mediaDir.isDirectory) {
            val children = mediaDir.list()!!
            for (i in children.indices) {
                File(mediaDir, children[i]).delete()
            }
        }

        imageView.setImageDrawable(null)

        // allow a file:// Uri to be handed to the camera app
        val builder = StrictMode.VmPolicy.Builder();
        // The empty policy replaces the VM policy for the whole process, not just for this call.
        StrictMode.setVmPolicy(builder.build());

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Reading `outputMediaFile` also recomputes `namaFile` from the current NOHAR and IDPEL.
        file = Uri.fromFile(outputMediaFile)

        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)

        // The result arrives in `onActivityResult` with request code 100.
        startActivityForResult(intent, 100)
    }

    /**
     * Sends the watermarked photo as the multipart field "UploadedFile". The path is rebuilt from
     * the fields' current text, so it names the file for whatever NOHAR and IDPEL show now.
     */
    internal fun uploadFile() {
        val url =
            Utility.alamatWs + "HARMETFoto.aspx"
        if (fileKompresan == null) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
            return
        }

        namaFile =
            fotoke + txtNOHAR.text.toString().replace("/", "_") + EdtIDPEL.text + ".jpg"
        fileKompresan =
            Uri.fromFile(
                File(
                    mediaDirKompresan.path + File.separator + namaFile
                )
            )

        val file = File(fileKompresan!!.path)

        val dialog = ProgressDialog(this)
        dialog.setMessage("Uploading, please wait...")
        dialog.show()

        AndroidNetworking.upload(url)
            .addMultipartFile("UploadedFile", file)
            .setPriority(Priority.MEDIUM)
            .build()
            .setUploadProgressListener(UploadProgressListener { bytesUploaded, totalBytes -> })
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // rc is compared as text, so both a numeric 0 and a string "0" count as
                    // success.
                    if (response.get("rc").toString() == "0") {
                        Toast.makeText(
                            this@HarMcbInputActivity,
                            "File foto telah di simpan",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Deletes the raw camera file in the `file` field; the local `file` above
                        // is the watermarked one, so the qualifier is needed here.
                        File(this@HarMcbInputActivity.file!!.path).delete()

                        btnSimpan.isEnabled = true
                    }
                    // The dialog is dismissed whether rc is 0 or not; `onError` dismisses it as
                    // well.
                    dialog.dismiss()
                }

                override fun onError(error: ANError) {
                    dialog.dismiss()
                    Toast.makeText(this@HarMcbInputActivity, "Upload foto gagal. " + error.message, Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // start of edit photos
                    val fileKompressUri = File(file!!.path)
                    // Scales the raw photo to fit within 300×300 and writes the result into
                    // `mediaDirKompresan`; that intermediate file is then decoded for
                    // watermarking.
                    val resizePic = Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirKompresan.path)
                        .compressToFile(fileKompressUri)
                    // end of edit photos
                    val values = ArrayList<String>()

                    // Watermark lines, in order: "NOHAR-IDPEL", the inspection date, the username
                    // and the current coordinates.
                    values += (txtNOHAR.text.toString() + "-" + EdtIDPEL.text.toString())
                    values += Utility.TanggalPeriksa();
                    values += getSharedPreferences(
                        PREFS_NAME, 0
                    ).getString("username", "")!!
                    values += txtKoordinat.text.toString()

                    val sumberPhoto = BitmapFactory.decodeFile(resizePic.toString())
                    val image = Utility.addWatermark(this, sumberPhoto, values)
                    // The final image goes to `namaFile`, the name set when the camera was
                    // launched.
                    val fileOutPut = File("" + mediaDirKompresan.path + File.separator + namaFile)
                    fileOutPut.createNewFile()
                    //Convert bitmap to byte array
                    val bos = ByteArrayOutputStream()
                    // JPEG quality 50 trades detail for a smaller upload.
                    image!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                    val bitmapdata = bos.toByteArray()

                    //write the bytes in file
                    val fos = FileOutputStream(fileOutPut)
                    // `use` closes the stream even if the write throws.
                    fos.use {
                        fos.write(bitmapdata)
                        fos.flush()
                    }
                    // Points `fileKompresan` at the new file so that `uploadFile` and later
                    // previews use it.
                    fileKompresan = Uri.fromFile(File("" + mediaDirKompresan.path + File.separator + namaFile))
                    imageView.setImageBitmap(image)
                    btnSimpan.isEnabled = true
                } catch (ex: Exception) {
                    Toast.makeText(
                        this,
                        "Pengambilan foto gagal. " + ex.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else if (requestCode == 2021) {
            // With no data, the text stays null; when offline, the scanned IDPEL is dropped rather
            // than filled in.
            var msoText: String? = null
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    msoText = data.getStringExtra("msoText")
                }
                if (Utility.isOnline(this)) {
                    EdtIDPEL.setText(msoText)
                    Caridata()
                } else {
                    val toast = Toast.makeText(
                        this@HarMcbInputActivity,
                        "Anda berada diluar Jangkauan Internet",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            }
        } else if (requestCode == 2022) {
            var msoText: String? = null
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    msoText = data.getStringExtra("msoText")
                }
                // The scanned text goes straight into the seal field and may be null.
                edtSegel.setText(msoText)
            }
        }
    }

    /**
     * GPS fixes always overwrite the shared values, whatever their accuracy, and stop at 10 m or
     * better.
     */
    internal val locationGPSListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            latit = "" + location.latitude
            longit = "" + location.longitude
            accur = "" + location.accuracy
            txtKoordinat.text = "$latit,$longit"
            if (location.accuracy <= 10) {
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

    internal val locationNetworkListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // A network fix is used only if there is no fix yet or it beats the stored accuracy
            // from either listener; for example, with accur "15.0", a 25 m network fix is ignored.
            // Updates stop at 20 m or better.
            if ("-" == accur.toString() || location.accuracy < accur.toString().toFloat()) {
                latit = "" + location.latitude
                longit = "" + location.longitude
                accur = "" + location.accuracy
                txtKoordinat.text = "$latit,$longit"
            }
            if (location.accuracy <= 20) {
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
     * Shared by both listeners, which unregister themselves through it, and by `onDestroy`.
     */
    private var locationManager: LocationManager? = null

    /**
     * Each read has a side effect: it recomputes `namaFile`. It returns null if `mediaDir` is
     * missing and a single-level `mkdir` fails.
     */
    private val outputMediaFile: File?
        get() {
            if (!mediaDir.exists()) {
                if (!mediaDir.mkdir()) {
                    return null
                }
            }
            namaFile = "" + fotoke + txtNOHAR.text.toString().replace("/", "_") + EdtIDPEL.text + ".jpg"
            return File(
                mediaDir.path + File.separator + namaFile
            )
        }
}
