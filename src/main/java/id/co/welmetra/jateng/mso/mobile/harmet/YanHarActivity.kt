/*
 * Records a field service report for one customer ID and sends it to the web service, or stores it
 * locally when there is no connection. A search by ID fills the customer fields and unlocks the
 * photo button. The camera photo is shrunk, watermarked and saved under a name built from a
 * timestamp and the ID, which unlocks the save button. Saving posts a JSON report and then the
 * photo, or inserts a database row and copies the photo to an offline folder for the menu's later
 * bulk upload. Two location listeners keep shared coordinate fields and the coordinate label
 * current, and those coordinates go into the watermark and the report.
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
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.UploadProgressListener
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.YantekModel
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.yantek.Realisasi_yantek
import id.co.welmetra.jateng.mso.mobile.yantek.YantekCustomer
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_yan_har.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import org.json.JSONObject

class YanHarActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; every offline insert, count, flag and delete goes through it, so no
     * handler that uses it may run before onCreate.
     */
    lateinit var DBHelper: DBHelper

    /**
     * Uri of the raw camera output. ambilFoto sets it and onSaveInstanceState keeps it.
     * onActivityResult reads it, and a successful online photo upload deletes the file it points
     * to.
     */
    var file: Uri? = null
    /**
     * Request code that onRequestPermissionsResult matches to restart location updates; the camera
     * and storage request uses 0 and is not handled there.
     */
    private var MY_PERMISSIONS_REQUEST_LOCATION : Int = 10
    /**
     * Latitude and longitude stay "0" until the first fix; accur holds "-" until then, which the
     * network listener reads as "accept any reading".
     */
    private var latit     : String = "0"
    private var longit     : String = "0"
    private var accur  : String = "-"

    /**
     * Encodes the bitmap as JPEG at quality 100 into mediaDirKompresan under the given name. Any
     * exception is only printed, and the File reference created so far is still returned. A null
     * bitmap skips compression and leaves a zero-length file.
     */
    fun bitmapToFile0(context: Context?, bitmap: Bitmap?, fileNameToSave: String): File? {
        var file: File? = null
        try {
            file = File("$mediaDirKompresan" + File.separator + fileNameToSave)
            file.createNewFile()
            val bos = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            val bitmapData: ByteArray = bos.toByteArray()
            FileOutputStream(file).use { fos ->
                fos.write(bitmapData)
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return file
    }

    /**
     * Preferences file read with mode 0 (MODE_PRIVATE) for the "nama", "username" and "unit" keys.
     */
    val PREFS_NAME = "AppProperties"
    var toolbar: Toolbar? = null

    /**
     * Uri of the compressed photo; uploadFileOn and uploadFileOff rebuild it from namaFile before
     * reading it, so its earlier value is never relied on there.
     */
    var fileKompresan: Uri? = null
    /**
     * Keeps a network reading only when there is no fix yet or its accuracy radius is smaller than
     * the stored one. For example, with 35.0 stored, a reading of 22.5 replaces it and 40.0 is
     * ignored. The GPS listener also writes accur, so network readings only overwrite GPS ones
     * when they are better.
     */
    private val locationNetworkListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // accur is only ever "-" or Float.toString output, so toFloat cannot fail once the "-"
            // case is excluded.
            if("-".equals(accur.toString()) || location!!.accuracy < accur.toString().toFloat()) {
                latit = location.latitude.toString() + ""
                longit = location.longitude.toString() + ""
                accur = location.accuracy.toString()  +""
                val txtKoordinati = findViewById<TextView>(R.id.txtKoordinat)
                txtKoordinati!!.text = latit + "," + longit
            }
            // Unregisters only this network listener once accuracy reaches 20 m; the GPS listener
            // keeps running until its own threshold.
            if (location.accuracy <= 20) {
                if (locationManager != null) locationManager!!.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Accepts every GPS reading even if it is worse than the stored one, and stops itself only at
     * 10 m or better. For example, 15.0 keeps updates coming and 8.0 stops them.
     */
    private val locationGPSListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            latit = location.latitude.toString() + ""
            longit = location.longitude.toString() + ""
            accur = location.accuracy.toString()  +""
            val txtKoordinati = findViewById<TextView>(R.id.txtKoordinat)
            txtKoordinati!!.text = latit + "," + longit

            if (location.accuracy <= 10) {
                if (locationManager != null) locationManager!!.removeUpdates(this)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    private var locationManager : LocationManager? = null
    /**
     * Runtime permissions requested together by requestPermission; hasNoPermissions checks the
     * same three one by one.
     */
    val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    var Stat : String = ""
    /**
     * Photo file name in the form "<timestamp>U<idpel>.jpg". It is set by getOutputMediaFile and
     * rebuilt the same way by uploadFileOn, PindahFile and uploadFileOff, so every writer must
     * keep this pattern or the photo lookups miss.
     */
    var namaFile : String = ""
    var vusername : String = ""
    var vunit : String = ""
    var vunitLapor : String = ""
    /**
     * Timestamp from Utility.TanggalPeriksa with "/", ":" and spaces stripped. It is refreshed on
     * every photo and becomes both the record's "jam" value and the prefix of namaFile.
     */
    var vTanggalPeriksa = ""
    var kali        : Int = 0
    /**
     * Set by CariPelanggan to "T" when the tariff text contains "T", otherwise "NT"; the cbjGanggu
     * listener reads it to choose between the PRA and PASKA cause layouts.
     */
    var typebayar   : String = ""

    /**
     * Raw camera output folder under the public Pictures directory; ambilFoto empties it before
     * every new photo.
     */
    var mediaDir = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Yantek")

    /**
     * Folder for compressed and watermarked photos; also emptied by ambilFoto, so a photo that was
     * not saved is lost when a new one is taken.
     */
    var mediaDirKompresan = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "YantekZip")

    /**
     * Holds copies of photos for offline records until upload; only KosonginDataOff empties it.
     */
    var mediaDirOffline = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "YantekOL"
    )

    /**
     * The list item opens the report list. The upload item counts records of type "U" and shows a
     * toast when there are none. Otherwise it runs the bulk upload when online, or shows an info
     * alert when offline.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.dafYantek  -> {
                startActivity(Intent(this, Realisasi_yantek::class.java))
                true
            }
            R.id.uploadYantek -> {
                if (Integer.valueOf(DBHelper.CountYantekUPload("U")).equals(0)) {
                    toast("Tidak ada data Offline")
                } else {
                    if (Utility.isOnline(this)) uploadDataOff()
                    else {
                        alert { // "This feature is still in progress"
                            title = "Informasi"; message = "Fitur ini masih dalam pengembangan."
                            positiveButton("OK") { } }.show() }
                }
                true
            } else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu, menu)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yan_har)

        // The !! requires a theme that provides an action bar; without one it throws here.
        supportActionBar!!.title = "YANTEK"
        DBHelper = DBHelper(this)

        if (this.mediaDir.equals(null)) {
            this.mediaDir = File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),"Yantek"
            )

            this.mediaDirKompresan = File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),"YantekZip"
            )
            this.mediaDirOffline = File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),"YantekOL"
            )
        }

        // Only warns; location updates are still requested below even when GPS is off.
        if (isGPSEnabled(this).equals(false)) {
            alert { setTitle("Informasi")
                setMessage("Please Enable GPS before Change Network.")
                setCancelable(false)
                positiveButton("OK") { } } .show() }
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Profile values come from the preferences file with "" as default, so missing keys give
        // empty strings rather than failing the !! checks.
        txtPetugasYantek.text       = this.getSharedPreferences(PREFS_NAME, 0).getString("nama", "")
        this.vusername              = this.getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
        this.vunitLapor             = this.getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!
        this.vTanggalPeriksa        = Utility.TanggalPeriksa().replace("/".toRegex(), "") .replace(":".toRegex(), "").replace(" ".toRegex(), "")
        // The camera app can cause this activity to be recreated. Restoring the photo Uri, file
        // name and timestamp lets onActivityResult read file!! and write the watermarked file
        // under the same name.
        if (savedInstanceState != null) {
            this.file = savedInstanceState.getParcelable("file")
            this.namaFile = savedInstanceState.getString("namaFile") ?: ""
            this.vTanggalPeriksa = savedInstanceState.getString("vTanggalPeriksa") ?: this.vTanggalPeriksa
        }

        // Needs a non-empty ID. Online, the form is serialized by collectData and posted by
        // kirimDataOn; offline, it goes to simpanOffLine. A successful photo enables this button
        // and resset disables it again.
        btnSimpanYantek.setOnClickListener {
            if (!(this.edtIdpel.length() > 0 && this.edtIdpel.length() > 0)) { // "ID Pelanggan Kosong"
                alert { setTitle("Informasi"); setMessage("ID Pelanggan Kosong")
                    setCancelable(false); positiveButton("OK") { } }.show() }
            else if (Utility.isOnline(this)) this.kirimDataOn(this.collectData())
            else this.simpanOffLine()
        }

        // If permission is not granted yet, the calls below throw SecurityException, which is
        // swallowed. Updates then start from onRequestPermissionsResult once the user allows
        // access.
        this.cekPermissionLocation()
        try {
            // Network readings every 5000 ms and GPS every 2000 ms, with a minimum distance of 0,
            // so each interval reports regardless of movement.
            this.locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, this.locationNetworkListener)
            this.locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, this.locationGPSListener)
        } catch (ex: SecurityException) { }
        // With any of the three permissions missing, this only requests them. Because request code
        // 0 is not handled on return, the user must tap again after granting.
        btnFotoYantek.setOnClickListener {
            if (!(this.edtIdpel.length() > 0 && this.edtIdpel.length() > 0)) { // "ID Pelanggan Kosong"
                alert { setTitle("Informasi"); setMessage("ID Pelanggan Kosong")
                    setCancelable(false); positiveButton("OK") { } }.show() }

            else {
                if (this.hasNoPermissions()) this.requestPermission()
                else { this.Stat = "" ; this.ambilFoto()
                }
            }
        }

        // Offline, the search is skipped and KosonginDataOff runs, which clears local data only
        // when its counts agree.
        this.btnCariPLG.setOnClickListener {
            if (!(this.edtIdpel.length() > 0 && this.edtIdpel.length() > 0)) { // "ID Pelanggan Kosong"
                alert { setTitle("Informasi"); setMessage("ID Pelanggan Kosong")
                    setCancelable(false); positiveButton("OK") { } }.show() }
            else if (Utility.isOnline(this)) { this.CariPelanggan()
            } else { toast("Anda berada diluar Jangkauan Internet")
                this.KosonginDataOff()
            }
        }

        // The scanner's result comes back under request code 2021 and is handled in
        // onActivityResult.
        this.btnIdpel.setOnClickListener { val inte = Intent(this, BCodeActivity::class.java); startActivityForResult(inte, 2021) }

        // Position 0 hides the MCB cause layout and shows PRA or PASKA according to typebayar.
        // Position 1 shows only MCB. Any other position leaves visibility as it was.
        this.cbjGanggu.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) { }
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                if (cbjGanggu.selectedItemPosition.toString().equals("0")) {
                    this@YanHarActivity.LaySebabMCB.visibility = View.GONE
                    if (this@YanHarActivity.typebayar.equals("T")) {
                        this@YanHarActivity.LaySebabPASKA.visibility = View.GONE

                        this@YanHarActivity.LaySebabPRA.visibility = View.VISIBLE
                    } else { this@YanHarActivity.LaySebabPRA.visibility = View.GONE
                        this@YanHarActivity.LaySebabPASKA.visibility = View.VISIBLE
                    }
                } else if (cbjGanggu.selectedItemPosition.toString().equals("1")) {
                    this@YanHarActivity.LaySebabMCB.visibility = View.VISIBLE
                    this@YanHarActivity.LaySebabPRA.visibility = View.GONE
                    this@YanHarActivity.LaySebabPASKA.visibility = View.GONE
                }
            }

        }

        // Only position 4 shows the extra MCB entry layout; every other position hides it.
        this.SPTindakan.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) { }
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    if (SPTindakan.selectedItemPosition.toString().equals("4")) {
                        this@YanHarActivity.LayEntriMCB.visibility = View.VISIBLE
                    } else { this@YanHarActivity.LayEntriMCB.visibility = View.GONE }
            }
        }
    }




    /**
     * True when any one of the three permissions is missing.
     */
    private fun hasNoPermissions(): Boolean { return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission() { ActivityCompat.requestPermissions(this, permissions, 0) }

    /**
     * These three keys must match the ones read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("file", this.file)
        outState.putString("namaFile", this.namaFile)
        outState.putString("vTanggalPeriksa", this.vTanggalPeriksa)
    }

    /**
     * Reacts only to the location request; grantResults[0] is the single ACCESS_FINE_LOCATION
     * result asked for in cekPermissionLocation.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                this.locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, this.locationNetworkListener)
                this.locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, this.locationGPSListener)
            } catch (ex: SecurityException) { }
        }
    }

    /**
     * Both listeners are removed so the LocationManager stops calling into an activity that no
     * longer exists.
     */
    override fun onDestroy() {
        this.locationManager?.removeUpdates(this.locationNetworkListener)
        this.locationManager?.removeUpdates(this.locationGPSListener)
        super.onDestroy()
    }


    fun ambilFoto() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (this.mediaDir.isDirectory) {
            for (child in this.mediaDir!!.list()) { File(this.mediaDir, child).delete() } }

        if (this.mediaDirKompresan.isDirectory) {
            for (child in this.mediaDirKompresan!!.list()) { File(this.mediaDirKompresan, child).delete() } }

        imageView.setImageDrawable(null)
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val mediaFile = getOutputMediaFile()
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(mediaFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        startActivityForResult(intent, 100)
    }

    /**
     * For code 100, the photo is scaled to at most 300x300 and watermarked with four lines:
     * "<timestamp>-<idpel>", the username, the current time and the coordinates. It is then
     * written as JPEG quality 50, shown, and the save button is enabled. Any exception shows a
     * toast and leaves saving disabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val fileku = File(file!!.path)
            try {
                val compressedImage = Compressor(this)
                    .setMaxWidth(300)
                    .setMaxHeight(300)
                    .setDestinationDirectoryPath(mediaDirKompresan.path)
                    .compressToFile(fileku)

                var w = mutableListOf<String>()
                w.add(vTanggalPeriksa + "-" + edtIdpel.text.toString())
                w.add(this.getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!)
                w.add(Utility.TanggalPeriksa())
                w.add(txtKoordinat.text.toString())
                val bitma = BitmapFactory.decodeFile(compressedImage.toString())

                val bitmapdata = Utility.addWatermark(this@YanHarActivity, bitma, w)
                // Written under namaFile in the compressed folder, which is exactly where
                // kirimDataOn and PindahFile look for it later.
                val bitma2 = File(mediaDirKompresan.path + File.separator + namaFile)
                bitma2.createNewFile()

                val bo2 = ByteArrayOutputStream()
                bitmapdata!!.compress(Bitmap.CompressFormat.JPEG, 50, bo2)
                FileOutputStream(bitma2).use { fo2 ->
                    fo2.write(bo2.toByteArray())
                    fo2.flush()
                }
                fileKompresan   = Uri.fromFile(File(mediaDirKompresan.path + File.separator + bitmapdata))
                imageView.setImageBitmap(bitmapdata)
                btnSimpanYantek.isEnabled = true
            } catch (ex: Exception) {
                Toast.makeText(this@YanHarActivity, "Pengambilan foto gagal. " + ex.message, Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == 2021 && resultCode == Activity.RESULT_OK) {
            // The scanned text arrives in the "msoText" extra; it fills the ID and triggers a
            // search only when online, otherwise the scanned value is dropped.
            var tampil: String? = null

            if (data != null) { tampil = data.getStringExtra("msoText") }
            if (Utility.isOnline(this)) { this.edtIdpel.setText(tampil); this.CariPelanggan()
            } else { toast("Anda berada diluar Jangkauan Internet") }
        }
    }

    /**
     * Refreshes the timestamp so each photo and the record saved with it share the same "jam". It
     * creates the folder with a single-level mkdir, returning null if that fails. For example,
     * stamp S and ID 123456 give "SU123456.jpg".
     */
    private fun getOutputMediaFile(): File? {

        this.vTanggalPeriksa = Utility.TanggalPeriksa().replace("/".toRegex(), "").replace(":".toRegex(), "") .replace(" ".toRegex(), "")

        if (!this.mediaDir.exists()) {
            if (!this.mediaDir.mkdir()) { return null
            }
        }
        namaFile = vTanggalPeriksa + "U" + edtIdpel.getText() + ".jpg"
        return File(this.mediaDir.path + File.separator + namaFile)
    }

    /**
     * Rebuilds the file name from the current timestamp and ID field, so it must run while
     * edtIdpel still holds the saved ID. It posts the compressed photo as multipart field
     * "UploadedFile".
     */
    fun uploadFileOn() {
        val url = Utility.getAlamatWs() + "YantekFoto.aspx"
        if (this.fileKompresan!!.equals(null)) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
        } else {
            namaFile = this.vTanggalPeriksa + "U" + edtIdpel.getText() + ".jpg"
            fileKompresan   = Uri.fromFile(File(this.mediaDirKompresan.path + File.separator + namaFile))
            val uri : Uri? = fileKompresan
            val file = File(uri!!.path)

            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Uploading, please wait...")
            progressDialog.show()
            AndroidNetworking.upload(url)
                .addMultipartFile("UploadedFile", file)
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener(UploadProgressListener { bytesUploaded, totalBytes -> })
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // A response with rc "0" deletes the raw camera file named by file, not
                        // the compressed copy; the dialog is dismissed on every response.
                        if (response.get("rc").toString().equals("0")) {

                            Toast.makeText(this@YanHarActivity, "File Telah di Upload", Toast.LENGTH_SHORT).show()
                            File(this@YanHarActivity.file!!.path).delete()
                        }
                        progressDialog.dismiss()
                    }

                    override fun onError(anError: ANError) {
                        progressDialog.dismiss()
                        Toast.makeText(this@YanHarActivity, "Upload foto gagal. " + anError.message, Toast.LENGTH_LONG).show()
                    }
                })
        }
    }

    /**
     * Checks only the GPS provider; a network-only location setting still counts as disabled here.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager: LocationManager
        locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Builds the cause as "<tariff text before the first '/'>*<spinner position>". For example,
     * tariff "AB/1300" with cause position 2 gives "AB*2". The row is inserted with two "0"
     * values, and on success the photo is copied to the offline folder before the form is cleared.
     */
    fun simpanOffLine() {
        val tarif = this.txtTarifDaya.text.split("/")

        // stays the SPSebabpra position when cbjGanggu is neither 0 nor 1
        var sebab : String = this.SPSebabpra.selectedItemPosition.toString()
        if (this.cbjGanggu.selectedItemPosition.toString().equals("0")) {

            // Mirrors CariPelanggan's typebayar test on the same tariff text, so the cause spinner
            // read matches the layout that was shown.
            if (this.txtTarifDaya.text.contains("T")) {

                sebab = tarif[0] + "*" + this.SPSebabpra.selectedItemPosition.toString()
            } else {
                sebab = tarif[0] + "*" + this.SPSebabpaska.selectedItemPosition.toString()
            }
        } else if (cbjGanggu.selectedItemPosition.toString().equals("1")) {
            sebab = tarif[0] + "*" + this.SPSebabMCB.selectedItemPosition.toString()
        }

        var nsimpan = DBHelper.insertYantek(
            YantekModel(this@YanHarActivity.vunit, edtNoPK.text.toString(), edtIdpel.text.toString(), cbjGanggu.selectedItemPosition.toString(),
                txtKoordinat.text.toString(), edtSisaKWH.text.toString(), sebab, edtKeterangan.text.toString(),
                edtNoTelp.text.toString(), this@YanHarActivity.vusername, txtPetugasYantek.text.toString(), this@YanHarActivity.SPTindakan.selectedItemPosition.toString(), this@YanHarActivity.vTanggalPeriksa,
                "0", "0", this@YanHarActivity.vunitLapor) )
        // A result above 0 counts as a stored row; only then is the photo copied and the form
        // reset.
        if (nsimpan >  0) {
            alert {
                setTitle("Informasi")
                setMessage("Idpel : " + edtIdpel.getText() + " berhasil disimpan Off Line.")
                setCancelable(false)
                positiveButton("OK") { } }.show()
            // Must run before resset, because it uses the ID field, which resset clears.
            this.PindahFile(this@YanHarActivity.vTanggalPeriksa, edtIdpel.getText().toString())
            this.resset()
        } else {
            alert {
                setTitle("Error")
                setMessage("Idpel " + edtIdpel.getText() + " Belum tersimpan")
                setCancelable(false)
                positiveButton("OK") { } }.show()

        }
    }

    /**
     * Uses the same cause encoding as simpanOffLine but defaults to "" for other fault types. It
     * serializes 26 values, including the meter fields, into one JSON string. Numeric text fields
     * pass through Utility.RubahKoma first, and unit is the ULP stored by the last search.
     */
    fun collectData() : String {
        val tarif = this.txtTarifDaya.text.split("/")

        var sebab : String = ""
        if (this.cbjGanggu.selectedItemPosition.toString().equals("0")) {

            if (this.txtTarifDaya.text.contains("T")) {

                sebab = tarif[0] + "*" + this.SPSebabpra.selectedItemPosition.toString()
            } else {
                sebab = tarif[0] + "*" + this.SPSebabpaska.selectedItemPosition.toString()
            }
        } else if (this.cbjGanggu.selectedItemPosition.toString().equals("1")) {
            sebab = tarif[0] + "*" + this.SPSebabMCB.selectedItemPosition.toString()
        }

        var hasil = Gson().toJson(Lapor(vunit, edtNoPK.text.toString(), edtIdpel.text.toString(),
            cbjGanggu.selectedItemPosition.toString(), txtKoordinat.text.toString(), edtSisaKWH.text.toString(),
            sebab,   edtKeterangan.text.toString(), edtNoTelp.text.toString(), txtPetugasYantek.text.toString(),
            this@YanHarActivity.SPTindakan.selectedItemPosition.toString(), this@YanHarActivity.vTanggalPeriksa,
            this@YanHarActivity.vunitLapor, this@YanHarActivity.txtNometerBaru.text.toString(),
            Utility.RubahKoma(this@YanHarActivity.edtStandBongkar.text.toString()), Utility.RubahKoma(this@YanHarActivity.edtStandPasang.text.toString()),
            Utility.RubahKoma(this@YanHarActivity.edtTegangan.text.toString()), Utility.RubahKoma(this@YanHarActivity.edtArus.text.toString()),
            Utility.RubahKoma(this@YanHarActivity.edtSegel.text.toString()),
            this@YanHarActivity.spbMerek.selectedItemPosition.toString(), this@YanHarActivity.sppMerek.selectedItemPosition.toString(),
            this@YanHarActivity.edtbType.text.toString(), this@YanHarActivity.edtpType.text.toString(),
            this@YanHarActivity.spbArus.selectedItemPosition.toString(), this@YanHarActivity.sppArus.selectedItemPosition.toString(),
            Utility.RubahKoma(this@YanHarActivity.edtSegel.text.toString())
        ))

        return hasil
    }

    /**
     * Both buttons are disabled, so a new search must precede the next photo and a new photo must
     * precede the next save. Spinner selections are left as they are.
     */
    fun resset() {
        this.edtNoPK.setText("")
        this.edtIdpel.setText("")
        this.txtNama.text = ""
        this.txtAlamat.text = ""
        this.txtTarifDaya.text = ""
        this.edtSisaKWH.setText("")
        this.edtKeterangan.setText("")
        this.edtNoTelp.setText("")
        this.btnSimpanYantek.isEnabled = false
        this.btnFotoYantek.isEnabled = false
        this.imageView.setImageDrawable(null)
        this@YanHarActivity.txtNometerBaru.setText("")
        this@YanHarActivity.edtStandBongkar.setText("")
        this@YanHarActivity.edtStandPasang.setText("")
        this@YanHarActivity.edtTegangan.setText("")
        this@YanHarActivity.edtArus.setText("")
        this@YanHarActivity.edtSegel.setText("")

        this@YanHarActivity.edtbType.setText("")
        this@YanHarActivity.edtpType.setText("")
        this@YanHarActivity.edtSegel.setText("")
    }

    /**
     * Posts username, app version name and the JSON report. A reply counts as JSON only if it
     * starts with "{" and ends with "}". With rc 0, the compressed photo is uploaded if it exists,
     * the server's result text is shown and the form is reset. Other replies or any exception,
     * including a null reply hitting !!, are shown as alerts.
     */
    fun kirimDataOn(data: String) {
        val londoyot = Utility.getAlamatWs() + "YantekKirimData.aspx"
        val arrMap = listOf("username" to this.vusername, "versi" to Utility.getVersion(this.applicationContext, "name"), "data" to data)
        CallWS(this, "POST", londoyot, arrMap, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val hasil = Gson().fromJson(pResult, HasilKirimData::class.java)
                        if (Integer.valueOf(hasil.rc).equals(0)) {
                            val result = hasil.result
                            if (Utility.checkFileExists(mediaDirKompresan.toString(), namaFile)) {
                                // Called before resset two statements below, because uploadFileOn
                                // reads edtIdpel to rebuild the file name.
                                uploadFileOn()
                            }
                            alert {
                                title = "Informasi"; message = result
                                positiveButton("OK") { } }.show()
                            resset()
                        } else {
                            alert {
                                title = "Informasi"; message = hasil.msg
                                positiveButton("OK") { } }.show()
                        }
                    } else {
                        alert {
                            title = "Error"; message = pResult
                            positiveButton("OK") { } }.show()
                    }
                } catch (e: Exception) {
                    alert {
                        title = "Error"; message = e.message.toString()
                        positiveButton("OK") { } }.show()
                }
            }
        }) .execute()
    }

    /**
     * Before Android 6 the check is skipped and permissionLocation stays 0, which equals
     * PERMISSION_GRANTED, so nothing is requested. Otherwise it shows an explanation dialog first
     * when the system asks for one, then requests the permission with code 10.
     */
    fun cekPermissionLocation() {
        var permissionLocation = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionLocation = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) }

        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder(this).
                setTitle("Perhatian").
                setMessage("Aplikasi ini perlu mendapatkan ijin untuk mendapatkan data lokasi. \n\n" +
                        "Klik ALLOW / IZINKAN pada halaman permintaan izin berikut ini.").
                setCancelable(false).
                setPositiveButton("OK") { dialog, which ->
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_LOCATION)
                }.
                create().
                show() } else { ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    //<editor-fold desc="Call WS">

    fun CariPelanggan() {
        // Looks up the customer by unit, ID and the fixed code "YAN". On rc 0, it enables the
        // photo button, stores ULP in vunit for later saves and fills the labels. It also sets
        // typebayar with the matching cause layout and clears the previous photo preview.
        val url = Utility.getAlamatWs() + "HarmetCariPelanggan.aspx"
        val arrMap = listOf("versi" to Utility.getVersion(this.applicationContext, "name"), "unit" to this.getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!,
            "kode" to "YAN", "idpel" to this.edtIdpel.text.toString())
        CallWS(this, "GET", url, arrMap, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val cari = Gson().fromJson(pResult, HasilCari::class.java)
                        if (cari.rc == 0) {
                            btnFotoYantek.isEnabled = true
                            val result = cari.result
                            vunit = result.ULP
                            edtIdpel.setText(result.IDPEL)
                            txtNometer.text = result.NOMTR
                            txtNama.text = result.NM
                            txtAlamat.text = result.ALMT
                            txtTarifDaya.text = result.TRFDY
                            txtGarduTiang.text = result.GDTIANG
                            if (result.TRFDY.contains("T")) {
                                typebayar = "T"
                                LaySebabPASKA.visibility = View.GONE
                                LaySebabPRA.visibility = View.VISIBLE
                            } else {
                                typebayar = "NT"
                                LaySebabPRA.visibility = View.GONE
                                LaySebabPASKA.visibility = View.VISIBLE
                            }
                            // Histories of two characters or fewer are treated as empty and not
                            // shown.
                            if (result.HISTO.length > 2) {
                                alert {
                                    title = "Informasi"; message = result.HISTO
                                    positiveButton("OK") { } }.show()
                            }
                            imageView.setImageBitmap(null)
                        } else {
                            alert {
                                title = "Informasi"; message = cari.msg
                                positiveButton("OK") { } }.show()
                        }
                    } else {
                        alert {
                            title = "Error"; message = pResult
                            positiveButton("OK") { } }.show()
                    }
                } catch (e: Exception) {
                    alert {
                        title = "Error"; message = e.message.toString()
                        positiveButton("OK") { } }.show()
                }
            }
        }) .execute()
    }

    /**
     * Copies the compressed photo into the offline folder under the same name, leaving the source
     * in place. Kotlin's copyTo does not overwrite, so an existing file with that name makes it
     * throw.
     */
    fun PindahFile (ujam : String, uidpel : String) {
        this.namaFile = ujam + "U" + uidpel + ".jpg"
        if (Utility.checkFileExists(this.mediaDirKompresan.toString(), namaFile)) {
            val srcFile  = File("$mediaDirKompresan" + File.separator + this.namaFile)
            val destFile = File("$mediaDirOffline" + File.separator + this.namaFile)
            srcFile.copyTo(destFile)
        }
    }

    /**
     * Loads the records selected by ("0", "-") and serializes each as LaporOld, which has 13
     * fields and none of the meter fields. It then calls kirimDataOff once per record in list
     * order.
     */
    fun uploadDataOff() {
        val ambildata01 = DBHelper.Yantek4Upload("0", "-")
        var data01 : String = ""
        for (x in ambildata01) {
            data01 = Gson().toJson(LaporOld(x.unit, x.nopk, x.idpel, x.jganggu, x.koordinat, x.sisakwh, x.sebab, x.keterangan, x.telpon, x.petugas, x.tindakan, x.jam, x.unitlapor))
            this.kirimDataOff(data01, x.jam, x.idpel)
        }
    }

    /**
     * On rc 0, the record is flagged ("1", "-") and its photo upload starts. A successful photo
     * upload flags it again with ("-", "1"), so data and photo are marked separately.
     */
    fun kirimDataOff (data : String, ujam : String, uidpel : String) {
        val londoyot = Utility.getAlamatWs() + "YantekKirimOff.aspx"
        val arrMap = listOf("username" to this.getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!, "versi" to Utility.getVersion(this.applicationContext, "name"), "data" to data)
        CallWS(this, "POST", londoyot, arrMap, true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val hasil = Gson().fromJson(pResult, HasilKirimData::class.java)
                        if (hasil.rc == 0) {
                            DBHelper.YantekFlag(ujam, uidpel, "1", "-")
                            uploadFileOff(ujam, uidpel)
                        } else {
                            alert {
                                title = "Informasi"; message = hasil.msg
                                positiveButton("OK") { } }.show()
                        }
                    } else {
                        alert {
                            title = "Error"; message = pResult
                            positiveButton("OK") { } }.show()
                    }
                } catch (e: Exception) {
                    alert {
                        title = "Error"; message = e.message.toString()
                        positiveButton("OK") { } }.show()
                }
            }
        }) .execute()
    }

    /**
     * Takes the photo from the offline folder, setting namaFile and fileKompresan as a side
     * effect. The file is not deleted after upload, because KosonginDataOff clears that folder.
     * The catch only sees exceptions thrown while building the request; network failures arrive in
     * onError.
     */
    fun uploadFileOff(ujam: String, ufidpel: String) {
        val url = Utility.getAlamatWs() + "YantekFotoFF.aspx"
        this.namaFile = ujam + "U" + ufidpel + ".jpg"
        fileKompresan   = Uri.fromFile(File(this.mediaDirOffline.path + File.separator + namaFile))
        val uri : Uri? = fileKompresan
        val file = File(uri!!.path)
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Uploading, please wait...")
        progressDialog.show()


        try {
            AndroidNetworking.upload(url)
                .addMultipartFile("UploadedFile", file)
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener(UploadProgressListener { bytesUploaded, totalBytes -> })
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {

                        // Only rc "0" flags the photo as uploaded; any other rc closes the dialog
                        // silently and leaves the record for a later attempt.
                        if (response.get("rc").toString().equals("0")) {
                            Toast.makeText(this@YanHarActivity, "File : " + ufidpel + " Sudah Upload", Toast.LENGTH_SHORT).show()
                            DBHelper.YantekFlag(ujam, ufidpel,"-", "1")
                            progressDialog.dismiss()
                        } else { progressDialog.dismiss() }
                    }

                    override fun onError(anError: ANError) {
                        progressDialog.dismiss()
                        Toast.makeText(this@YanHarActivity, "Upload foto gagal. " + anError.message, Toast.LENGTH_LONG).show()
                    }
                })
        } catch (exNet: Exception) { alert {
            title = "uploadFileOff"; message = exNet.message.toString()
            positiveButton("OK") { }
        }.show()
        }
    }

    /**
     * Deletes every offline record and offline photo only when the counts for "A", "D" and "F" are
     * equal; otherwise nothing is removed.
     */
    fun KosonginDataOff() {
        val a1 = DBHelper.CountYantekUPload("A")
        val a2 = DBHelper.CountYantekUPload("D")
        val a3 = DBHelper.CountYantekUPload("F")

        if (a1.equals(a2) && a1.equals(a3)) {
            DBHelper.deleteAllYantek()

            if (mediaDirOffline.isDirectory) {
                for (child in mediaDirOffline!!.list()) { File(mediaDirOffline, child).delete() }
            }
        }
    }
    //</editor-fold>

    class HasilKirimData(val rc: Int, val msg: String, val result: String)
    /**
     * Gson fills these properties without Kotlin's null checks, so a missing key leaves null in a
     * non-null property that fails only when read.
     */
    class HasilCari(val rc: Int, val msg: String, val result: YantekCustomer)


    //<editor-fold desc="Class Lapor">
    class Lapor(val unit: String?, val nopk: String, val idpel: String, val jganggu : String,
                val koordinat: String, val sisakwh: String, val sebab: String, val keterangan: String, val telpon: String,
                val petugas: String, val tindakan : String, val jam: String, val unitLapor: String,
                val nometer0: String, val standb0: String, val standp0: String, val teg0: String, val arus0: String,
                val segel0: String, val bmerek1: String, val pmerek1: String, val btipe1: String, val ptipe1: String,
                val barus1: String, val parus1: String, val segel1: String)
    //</editor-fold>

    //<editor-fold desc="Class Ol">
    class LaporOld(val unit: String?, val nopk: String, val idpel: String, val jganggu : String,
                   val koordinat: String, val sisakwh: String, val sebab: String, val keterangan: String, val telpon: String,
                   val petugas: String, val tindakan : String, val jam: String, val unitLapor: String)
    //</editor-fold>
}
