/*
 * Drives a field form for one customer record. A search by IDPEL fills the screen from a web
 * service, the officer takes two photos and enters readings, and the form is posted as JSON.
 * Network and GPS listeners write the shared latit/longit/accur fields and the coordinate label,
 * and that label is later copied into both the submitted data and the photo watermark. Photos
 * follow a fixed path: ambilFoto names the file from fotoke, NOHAR and IDPEL; the camera result is
 * compressed, watermarked and saved to HARMETZip; and a copy goes to FotoHisto. Photo 1 unlocks
 * photo 2, photo 2 unlocks saving, and barcode scans come back through onActivityResult.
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
import android.view.Menu
import android.view.MenuItem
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
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import org.jetbrains.anko.alert
import org.json.JSONObject

class HarmetInputSisirActivity : AppCompatActivity() {

    /**
     * SharedPreferences file that supplies the officer's nama, unit and username read by this
     * screen.
     */
    val PREFS_NAME = "AppProperties"
    private var tglPeriksa = "-"
    /**
     * Latitude and longitude as text, "0" until a location listener reports a fix.
     */
    private var latit = "0"
    private var longit = "0"
    /**
     * Accuracy in meters as text. "-" means no fix yet, which makes the network listener accept
     * its first reading unconditionally.
     */
    private var accur = "-"

    private var kecuali = "0"

    /**
     * Navigation target "lat,lng" taken from the search result and used by the route button.
     */
    var latlng = "0,0"
    var vNometer = ""
    var vNohar = ""
    /**
     * Which photo is being taken, "1" or "2". It prefixes the photo file name and decides which
     * button the camera result unlocks.
     */
    var fotoke = "0"
    /**
     * Current photo file name. getOutputMediaFile sets it before the camera opens and
     * onActivityResult reads it after, so the two must run in that order.
     */
    var namaFile = ""
    /**
     * "T" when the searched tariff contains T, otherwise empty. collectData uses it to pick which
     * cause spinner to read.
     */
    var TypeTarif = ""

    /**
     * Uri of the compressed, watermarked photo in HARMETZip. uploadFile refuses to run while it is
     * null.
     */
    var fileKompresan: Uri? = null

    /**
     * Uri handed to the camera as EXTRA_OUTPUT. onActivityResult reads the raw photo back from its
     * path.
     */
    var file: Uri? = null
    var jUpload: Int = 0
    val REQUEST_CHECK_SETTINGS: Int = 0

    /**
     * Holds raw camera photos. ambilFoto empties this folder before every capture, so it holds at
     * most the latest one.
     */
    var mediaDir = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "HARMET"
    )
    /**
     * Holds compressed, watermarked photos named by namaFile. Caridata checks here for an existing
     * first photo.
     */
    var mediaDirKompresan = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "HARMETZip"
    )
    /**
     * Holds history copies of every watermarked photo, which the options menu counts and clears.
     */
    var mediaDirHisto = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "FotoHisto"
    )

    private var locationManager: LocationManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_input_sisir)

        if (mediaDir.equals(null)) {
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HARMET")
            mediaDirKompresan =
                File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HARMETZip")
            mediaDirHisto = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoHisto")
        }

        supportActionBar!!.title = "HARMET"

        // This only prompts. The screen stays usable and location updates are requested below
        // whether or not GPS is on. OK opens the system location settings.
        if (!isGPSEnabled(this)) {
            alert {
                message = "GPS belum aktif, silakan aktifkan GPS"
                positiveButton("OK") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }.show()
        }

        // Kept as a field so the listeners can unregister themselves and onDestroy can remove
        // both.
        locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        findViewById<TextView>(R.id.txtPetugasPeriksa).text =
            (getSharedPreferences(PREFS_NAME, 0)).getString("nama", "")
        // Runs once at creation against the label's layout text. Caridata later sets txtTarifDaya
        // but does not revisit LayTegangan or txtStdBongkar.
        if (findViewById<TextView>(R.id.txtTarifDaya).text.contains("T")) {
            findViewById<TextView>(R.id.txtStdBongkar).text = "Sisa KWH LPB"
            findViewById<LinearLayout>(R.id.LayTegangan).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.LayTegangan).visibility = View.GONE
        }

        // Serializes the form with collectData and posts it in one step. In this class btnSimpan
        // is enabled only after photo 2 is processed or an upload succeeds.
        findViewById<Button>(R.id.btnSimpan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View?) {
                kirimData(collectData())
            }
        })

        // requestLocationUpdates throws SecurityException without location permission. Catching it
        // lets the screen open anyway; no fix then arrives and the coordinate label keeps its
        // layout text.
        try {
            // Network fixes are requested every 5 s and GPS every 2 s, both with a minimum
            // distance of 0, so distance moved never suppresses a callback.
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                5 * 1000.toLong(),
                0.0f,
                locationNetworkListener
            )
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                2 * 1000.toLong(),
                0.0f,
                locationGPSListener
            )
        } catch (ex: SecurityException) {
        }

        // Each photo button sets fotoke before calling ambilFoto, because the file name and the
        // unlock rule in onActivityResult both read it.
        findViewById<Button>(R.id.btnFoto1).setOnClickListener(View.OnClickListener {
            fotoke = "1"
            ambilFoto()
        })

        findViewById<Button>(R.id.btnFoto2).setOnClickListener(View.OnClickListener {
            fotoke = "2"
            ambilFoto()
        })

        // Searches only when the IDPEL field is not empty; otherwise an alert asks for it.
        findViewById<Button>(R.id.btnCari).setOnClickListener(View.OnClickListener {
            if (findViewById<EditText>(R.id.EdtIDPEL).length() > 0 && findViewById<EditText>(
                    R.id.EdtIDPEL
                ).length() > 0
            ) {
                Caridata()
            } else {

                val builder = alert {
                    message = "IDPEL belum diisi"
                }
                builder.show()
            }
        })

        // The three scanners share BCodeActivity and are told apart by request code: 2021 fills
        // IDPEL and searches, 2020 fills the new meter number, and 2022 fills the seal field.
        findViewById<Button>(R.id.btnIdpel).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, BCodeActivity::class.java)
            startActivityForResult(intent, 2021)
        })

        findViewById<Button>(R.id.btnScanBC).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, BCodeActivity::class.java)
            startActivityForResult(intent, 2020)
        })

        findViewById<Button>(R.id.btnScanBCSGL).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, BCodeActivity::class.java)
            startActivityForResult(intent, 2022)
        })

        // Without camera permission both photo buttons are disabled, and camera plus storage write
        // are requested together under request code 0. onRequestPermissionsResult re-enables only
        // photo 1.
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            findViewById<Button>(R.id.btnFoto1).setEnabled(false)
            findViewById<Button>(R.id.btnFoto2).setEnabled(false)
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 0
            );
        }

        findViewById<Button>(R.id.btnRute).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Opens turn-by-turn navigation to latlng in the Google Maps app. Caridata enables
                // this button only when latlng is longer than five characters.
                val gmmIntentUri =
                    Uri.parse("google.navigation:q=${latlng}")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                startActivity(mapIntent)
            }
        })
    }

    // Stops listening once the GPS fix is accurate to 10 meters
    private val locationGPSListener: LocationListener = object : LocationListener {
        // A GPS fix always overwrites the stored position and accuracy, even one worse than a
        // stored network fix. Example: a fix at 8.5 m is stored and updates stop; a fix at 14 m is
        // stored and listening continues.
        override fun onLocationChanged(loc: Location) {
            latit = loc.latitude.toString()
            longit = loc.longitude.toString()
            accur = loc.accuracy.toString()
            findViewById<TextView>(R.id.txtKoordinat).text = "$latit,$longit"

            if (loc.accuracy <= 10) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
    }

    // Keeps only more accurate network fixes and stops listening at 20 meters
    private val locationNetworkListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(loc: Location) {
            // A network fix replaces the position only if none is stored yet or it is more
            // accurate than the current one, whichever provider supplied that. Example: with accur
            // "15.0", a 12 m fix is taken and a 30 m fix is ignored.
            if (accur == "-" || loc.accuracy < accur.toFloat()) {
                latit = loc.latitude.toString()
                longit = loc.longitude.toString()
                accur = loc.accuracy.toString()

                findViewById<TextView>(R.id.txtKoordinat).text = "$latit,$longit"

            }

            // Stopping depends on this fix's own accuracy, not on whether it was kept. An 18 m fix
            // stops network updates even when a 9 m GPS reading is already stored.
            if (loc.accuracy <= 20) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
    }

    /**
     * Gson target for the search reply. rc 0 means found; otherwise msg is shown to the user.
     */
    class HasilCari(
        val rc: Int,
        val msg: String,
        val result: harmetDaftarData
    )

    /**
     * Shape of a send reply: a code, a message and a plain string result.
     */
    class HasilKirimData(
        val rc: Int,
        val msg: String,
        val result: String
    )

    /**
     * Body of the submitted form. Gson writes each property under its own name, so renaming a
     * property changes the JSON key that is sent.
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


    /**
     * Looks up the IDPEL through HarmetCariIdpel02.aspx, sending the app version and the unit from
     * preferences, then fills the form from the reply.
     */
    fun Caridata() {
        val alamatWS = Utility.getAlamatWs() + "HarmetCariIdpel02.aspx"

        CallWS(
            this, "GET", alamatWS,
            listOf(
                "versi" to Utility.getVersion(applicationContext, "name"),
                "unit" to (getSharedPreferences(PREFS_NAME, 0)).getString("unit", "")!!,
                "idpel" to findViewById<EditText>(R.id.EdtIDPEL).text.toString()
            ),
            true, object : CallWSResponse {
                // pResult is forced non-null, so a null reply throws inside the try and is
                // reported by the catch alert.
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {

                        // Only text framed by braces is parsed; any other reply is shown as is in
                        // an alert. Any exception, from parsing or from a missing field, ends in
                        // an alert with its message.
                        if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                            val dataAssign = Gson().fromJson(pResult, HasilCari::class.java)
                            if (dataAssign.rc == 0) {
                                val hasilCari = dataAssign.result
                                findViewById<TextView>(R.id.txtNOHAR).text =
                                    hasilCari.nohar
                                findViewById<EditText>(R.id.EdtIDPEL).setText(hasilCari.idpel)
                                findViewById<TextView>(R.id.txtNama).text = hasilCari.nama
                                findViewById<TextView>(R.id.txtAlamat).text = hasilCari.alamat
                                findViewById<EditText>(R.id.edtNoTelp).setText(hasilCari.telpon)
                                findViewById<TextView>(R.id.txtTarifDaya).text =
                                    hasilCari.tarifdaya
                                findViewById<TextView>(R.id.txtFakx).text =
                                    hasilCari.fakm
                                findViewById<TextView>(R.id.txtNoMeter).text =
                                    hasilCari.nometer
                                findViewById<EditText>(R.id.txtNometerBaru).setText(hasilCari.nometerbr)
                                findViewById<TextView>(R.id.txtMerkKWHL).text =
                                    hasilCari.merktype
                                findViewById<TextView>(R.id.txtTHBuatL).text =
                                    hasilCari.thbuat

                                // Remaining kWh and days appear only for T tariffs with an idlapor
                                // longer than one character. Example: sisakwh "35" shows
                                // "(35KWH)". With idlapor "-" the panel is hidden and the label is
                                // cleared.
                                if (hasilCari.idlapor.length> 1 && findViewById<TextView>(R.id.txtTarifDaya).text.contains("T")) {
                                    findViewById<LinearLayout>(R.id.LayTTerukur).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.txtSisaKWH).text =
                                        "(" + hasilCari.sisakwh + "KWH)"
                                    findViewById<TextView>(R.id.txtHari).text =hasilCari.hari
                                }else {
                                    findViewById<LinearLayout>(R.id.LayTTerukur).visibility =
                                        View.GONE
                                    findViewById<TextView>(R.id.txtSisaKWH).text = ""
                                }

                                // Example: lat "-7.05" and lng "110.4" give "-7.05,110.4" (11
                                // chars), which enables the route. Empty lat and lng give "," (1
                                // char) and the default "0,0" is 3 chars, so both leave it
                                // disabled.
                                latlng = hasilCari.lat + "," + hasilCari.lng

                                if (latlng.length >5){
                                    findViewById<Button>(R.id.btnRute).isEnabled=true
                                }else{
                                    findViewById<Button>(R.id.btnRute).isEnabled=false
                                }

                                // The T flag chooses the cause spinner shown now and, through
                                // TypeTarif, the one collectData reads later.
                                if (hasilCari.tarifdaya.contains("T")) {
                                    TypeTarif = "T"
                                    findViewById<LinearLayout>(R.id.LaySebabPASKA).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.LaySebabPRA).visibility =
                                        View.VISIBLE
                                } else {
                                    TypeTarif = ""
                                    findViewById<LinearLayout>(R.id.LaySebabPRA).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.LaySebabPASKA).visibility =
                                        View.VISIBLE
                                }

                                // Slashes in NOHAR are replaced because the value becomes part of
                                // a file name. Example: NOHAR "12/A" with IDPEL "5123" gives
                                // "112_A5123.jpg" for photo 1.
                                val namaNohar = (findViewById<TextView>(R.id.txtNOHAR).text.toString()).replace("/","_")


                                namaFile = "1" + namaNohar + (findViewById<EditText>(R.id.EdtIDPEL).text).toString() + ".jpg"

                                fileKompresan =
                                    Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))

                                // If photo 1 for this record already exists in HARMETZip, it is
                                // shown and photo 2 is unlocked so the officer can continue;
                                // otherwise the preview is cleared.
                                if (File(fileKompresan!!.path).exists()) {
                                    findViewById<Button>(R.id.btnFoto2).isEnabled = true
                                    findViewById<ImageView>(R.id.imageView)
                                        .setImageURI(fileKompresan)
                                } else {
                                    findViewById<ImageView>(R.id.imageView).setImageURI(null)
                                }

                            } else {
                                val alertDialogBuilder = alert {
                                    message = dataAssign.msg
                                }
                                alertDialogBuilder.show ()
                            }
                        } else {
                            val alertDialogBuilder = alert {
                                message = pResult
                            }
                            alertDialogBuilder.show ()
                        }
                    } catch (e: Exception) {
                        val alertDialogBuilder = alert {
                            message = e.message.toString()
                        }
                        alertDialogBuilder.show ()
                    }
                }

            }
        ).execute()
    }

    /**
     * Posts the form JSON together with IDPEL, username and app version to HARMETKirimData.aspx.
     * The reply goes to HarmetInputSisirActivityKirimDataCallWsClosure, which receives this
     * activity.
     */
    fun kirimData(data: String) {
        val alamatWS = Utility.getAlamatWs() + "HARMETKirimData.aspx"

        CallWS(
            this, "POST", alamatWS,
            listOf(
                "idpel" to findViewById<EditText>(R.id.EdtIDPEL).text.toString(),
                "username" to (getSharedPreferences(PREFS_NAME, 0)).getString("username", "")!!,
                "versi" to Utility.getVersion(applicationContext, "name"),
                "data" to data
            ), true, HarmetInputSisirActivityKirimDataCallWsClosure(this)
        ).execute()
    }

    /**
     * Reports only whether the GPS provider is enabled, not whether a fix or permission exists.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager =
            mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    }

    /**
     * Reads the form into a Periksa and returns it as JSON. The cause is sent as the spinner's
     * selected position, not its text.
     */
    fun collectData(): String {
        var nAlasan: String

        val splSebab: Spinner = findViewById<Spinner>(R.id.SPSebabpaska)
        nAlasan = splSebab.selectedItemPosition.toString()

        // Example: if TypeTarif is "T" and SPSebab has its third item selected, sebab is "2".
        // Otherwise SPSebabpaska's position is used.
        if (TypeTarif == "T") {
            val spl2: Spinner = findViewById<Spinner>(R.id.SPSebab)
            nAlasan = spl2.selectedItemPosition.toString()
        }

        // nometer comes from the new meter number field. Most text fields pass through
        // Utility.RubahKoma, while NOHAR, IDPEL, the meter number and the coordinates are sent as
        // they stand.
        val Data =
            Periksa(
                findViewById<TextView>(R.id.txtNOHAR).text.toString(),
                findViewById<EditText>(R.id.EdtIDPEL).text.toString(),
                findViewById<EditText>(R.id.txtNometerBaru).text.toString(),
                nAlasan,
                (Utility.RubahKoma(findViewById<EditText>(R.id.edtStandBongkar).text.toString())),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtStandPasang).text.toString()),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtTegangan).text.toString()),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtArus).text.toString()),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtSegel).text.toString()),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtNoTelp).text.toString()),
                Utility.RubahKoma(findViewById<EditText>(R.id.edtKeterangan).text.toString()),
                Utility.RubahKoma(findViewById<TextView>(R.id.txtPetugasPeriksa).text.toString()),
                findViewById<TextView>(R.id.txtKoordinat).text.toString()
            )

        val jsonString = Gson().toJson(Data)

        return jsonString
    }

    /**
     * Handles the request made in onCreate with code 0 (camera, then storage write). Photo 1 is
     * re-enabled only when both are granted; photo 2 stays off until photo 1 is done.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            0 ->
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    findViewById<Button>(R.id.btnFoto1).setEnabled(true)
                }
        }
    }

    /**
     * Prepares and launches the camera for the photo named by fotoke. The result comes back in
     * onActivityResult with request code 100.
     */
    fun ambilFoto() {

        ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Empties the raw-photo folder so only the capture about to be taken remains there.
        if (mediaDir.isDirectory) {
            for (child in mediaDir.list()!!)
                File(mediaDir, child).delete()
        }

        findViewById<ImageView>(R.id.imageView).setImageDrawable(null)

        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        val cameraIntent = Intent("android.media.action.IMAGE_CAPTURE")
        val outputFile = getOutputMediaFile()
        if (outputFile == null) {
            Toast.makeText(this, "Folder foto tidak dapat dibuat", Toast.LENGTH_LONG).show()
            return
        }
        // Stored in the field because onActivityResult needs the same path after the camera
        // returns.
        file = Uri.fromFile(outputFile)

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        startActivityForResult(cameraIntent, 100)

    }

    /**
     * Uploads the compressed photo for the current fotoke as multipart field UploadedFile to
     * HARMETFoto.aspx, showing a progress dialog while it runs.
     */
    internal fun uploadFile() {

        val alamatWS = Utility.getAlamatWs() + "HARMETFoto.aspx"

        if (null == fileKompresan) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
            return
        }

        val namaNohar = (findViewById<TextView>(R.id.txtNOHAR).text.toString()).replace("/","_")

        // Rebuilt here so the upload picks the file for the photo number in fotoke at call time,
        // not the name left by the last search.
        namaFile = fotoke + namaNohar + (findViewById<EditText>(R.id.EdtIDPEL).text).toString() + ".jpg"

        fileKompresan =
            Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))

        val file = File(fileKompresan!!.path)
        // Captured now so the success toast names the photo that was sent, even if fotoke changes
        // before the reply.
        val fotoIni = fotoke

        val pd = ProgressDialog(this)
        pd.setMessage("Uploading, please wait...")
        pd.show()
        // The progress callback is empty, so the dialog is the only sign of activity until a
        // response or error arrives.
        AndroidNetworking.upload(alamatWS)
            .addMultipartFile("UploadedFile", file)
            .setPriority(Priority.MEDIUM)
            .build()
            .setUploadProgressListener { bytesUploaded, totalBytes ->
            }
            .getAsJSONObject(object : JSONObjectRequestListener {

                override fun onResponse(response: JSONObject) {
                    // Success is rc "0": the local compressed copy is deleted and saving is
                    // enabled. Any other rc only closes the dialog.
                    if ((response.get("rc").toString()) == "0") {
                        Toast.makeText(
                            this@HarmetInputSisirActivity,
                            "File " + fotoIni + " Telah di Upload",
                            Toast.LENGTH_SHORT
                        ).show()

                        file.delete()

                        findViewById<Button>(R.id.btnSimpan).isEnabled  = true

                    }
                    pd.dismiss()
                }

                override fun onError(error: ANError) {
                    pd.dismiss()
                    Toast.makeText(
                        this@HarmetInputSisirActivity,
                        "Upload foto gagal. " + error.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Dispatches on request code: 100 is the camera, and 2021, 2020 and 2022 are barcode scans.
     * Any result other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            try {

                val actualImage = File(file!!.path)

                // Shrinks the raw photo to fit within 300 by 300 pixels, writing it into HARMETZip
                // before stamping it.
                val compressedImage = Compressor(this)
                    .setMaxWidth(300)
                    .setMaxHeight(300)
                    .setDestinationDirectoryPath(mediaDirKompresan.path)
                    .compressToFile(actualImage)

                // Watermark lines, in order: NOHAR-IDPEL, the inspection date from
                // Utility.TanggalPeriksa, the username, and the current coordinate label.
                val mArrayList = ArrayList<String>()
                mArrayList.add(findViewById<TextView>(R.id.txtNOHAR).text.toString() + "-" + findViewById<EditText>(
                    R.id.EdtIDPEL
                ).text.toString())
                mArrayList.add(Utility.TanggalPeriksa())
                mArrayList.add((getSharedPreferences(PREFS_NAME, 0)).getString("username", "")!!)
                mArrayList.add(findViewById<TextView>(R.id.txtKoordinat).text.toString())

                val bitmap =
                    BitmapFactory.decodeFile(compressedImage.toString())
                val mutableBmp =
                    Utility.addWatermark(this, bitmap, mArrayList)

                // The stamped image is written under namaFile, the name Caridata and uploadFile
                // look up. createNewFile leaves an existing file in place, and FileOutputStream
                // then overwrites its content.
                val storageDir = File(
                    mediaDirKompresan.path + File.separator + namaFile
                )

                storageDir
                    .createNewFile()

                val bos = ByteArrayOutputStream()

                // Re-encodes as JPEG at quality 50 into memory, then writes the bytes in one go.
                // use closes the stream even if the write fails.
                mutableBmp!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)

                val fos = FileOutputStream(storageDir)

                fos.use {
                    fos.write(bos.toByteArray())

                    fos.flush()
                }

                fileKompresan =
                    Uri.fromFile(File(mediaDirKompresan.path + File.separator + mutableBmp.toString()))

                findViewById<ImageView>(R.id.imageView).setImageBitmap(mutableBmp)

                // Photo 1 unlocks photo 2 and photo 2 unlocks saving, which keeps the two photos
                // in order.
                if (fotoke == "1") {
                    findViewById<Button>(R.id.btnFoto2).isEnabled = true
                }

                if (fotoke == "2") {
                    findViewById<Button>(R.id.btnSimpan).isEnabled = true
                }

                if (!Uri.fromFile(File(mediaDirHisto.path + File.separator + namaFile)).equals(
                        null
                    )
                ) {
                    // copyTo does not overwrite by default and would throw if the history file
                    // existed, so the old copy is removed first.
                    File(mediaDirHisto, namaFile).delete()
                }
                File(mediaDirKompresan, namaFile).copyTo(File(mediaDirHisto, namaFile))

            } catch (e: Exception) {
                // Any failure in the steps above, such as a null Uri or a missing file, ends in
                // this toast and leaves the buttons as they were.
                Toast.makeText(
                    this,
                    "Pengambilan foto gagal. " + e.message,
                    Toast.LENGTH_LONG
                ).show()
            }

        } else if ((requestCode == 2021) && (resultCode == Activity.RESULT_OK)) {

            var qrcode: String? = null

            // Scanners return their text in the msoText extra; a missing Intent leaves qrcode
            // null.
            if (data != null) qrcode = data.getStringExtra("msoText")

            // The scanned IDPEL is written and searched only when online. Offline, the field is
            // left unchanged and a toast is shown.
            if (Utility.isOnline(this)) {

                findViewById<EditText>(R.id.EdtIDPEL).setText(qrcode)
                Caridata()

            } else {
                Toast.makeText(
                    this,
                    "Anda berada diluar Jangkauan Internet", Toast.LENGTH_SHORT
                ).show()
            }

        } else if ((requestCode == 2020) && (resultCode == Activity.RESULT_OK)) {

            var qrcode: String? = null

            // The new meter number and seal scans only fill their fields and, unlike the IDPEL
            // scan, make no network call.
            if (data != null) qrcode = data.getStringExtra("msoText")
            findViewById<EditText>(R.id.txtNometerBaru).setText(qrcode)

        } else if ((requestCode == 2022) && (resultCode == Activity.RESULT_OK)) {

            var qrcode: String? = null

            if (data != null) qrcode = data.getStringExtra("msoText")
            findViewById<EditText>(R.id.edtSegel).setText(qrcode)

        }
    }

    /**
     * Builds the raw photo path in HARMET and sets namaFile as a side effect. mkdir creates only
     * the last folder level; if it fails, null is returned and ambilFoto stops.
     */
    private fun getOutputMediaFile(): File? {


        var mediaStorageDir = mediaDir

        if (!mediaStorageDir.exists()) {

            if (!mediaStorageDir.mkdir()) {

                return null
            }
        }

        val namaNohar = (findViewById<TextView>(R.id.txtNOHAR).text.toString()).replace("/","_")

        namaFile = fotoke + namaNohar + (findViewById<EditText>(R.id.EdtIDPEL).text).toString() + ".jpg"

        return File(mediaDir.path + File.separator + namaFile)

    }

    /**
     * Counts regular files in FotoHisto. A missing folder gives a null listing and a count of 0.
     */
    fun countFiles(): Int {
        var count = 0
        for (f: File in mediaDirHisto.listFiles() ?: emptyArray<File>()) {
            if (f.isFile) {
                count++
            }
        }
        return count
    }


    /**
     * Removes both listeners so that neither keeps receiving updates or touching views after the
     * screen is gone.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationGPSListener)
        locationManager?.removeUpdates(locationNetworkListener)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.submenu_reupload_foto, menu)
        return true
    }

    /**
     * ReUploadFoto opens HarmetReuploadActivity. DelFotoHisto asks before deleting every entry in
     * FotoHisto, or reports that there are none.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return when (id) {
            R.id.ReUploadFoto -> {
                val intent = Intent(applicationContext, HarmetReuploadActivity::class.java)
                startActivity(intent)
                true
            }
            R.id.DelFotoHisto -> {

                val jfl = countFiles()

                if (jfl == 0) {

                    val alertDialogBuilder = alert {
                        message = "Tidak ada foto histori"
                    }
                    alertDialogBuilder.show ()
                } else {

                    val alertDialogBuilder = alert {
                        message = "Hapus $jfl foto histori?"
                        positiveButton("Ya") {
                            // listFiles may return null if the folder is gone, in which case
                            // nothing is deleted.
                            mediaDirHisto.listFiles()?.forEach { it.delete() }
                        }
                        negativeButton("Tidak") {}
                    }
                    alertDialogBuilder.show ()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
