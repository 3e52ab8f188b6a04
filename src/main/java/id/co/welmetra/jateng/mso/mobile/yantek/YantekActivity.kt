/*
 * Runs a one-screen form for recording a field report against a customer ID (Idpel): look the
 * customer up, take a watermarked photo, then save the report. An online save sends the report as
 * Gson JSON through CallWS and then uploads the photo with AndroidNetworking. An offline save
 * writes a YantekModel row through DBHelper and copies the photo to a separate folder; a menu
 * action later resends every stored row with its photo. Two location listeners keep the
 * txtKoordinat text current, and that text goes into both the watermark and the report. The photo
 * name, built from vTanggalPeriksa and the Idpel, links the picture files, the report's jam field
 * and the offline row.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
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
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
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
import com.androidnetworking.interfaces.UploadProgressListener
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.YantekModel
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.BCodeActivity
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor
import org.jetbrains.anko.alert
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class YantekActivity : AppCompatActivity() {
    /**
     * Payload for both the online and the offline send. Gson turns each property name into a JSON
     * key, so renaming a property changes what the server receives. The order matches the
     * YantekModel fields that uploadDataOff copies back into it.
     */
    class Lapor(val unit: String?, val nopk: String, val idpel: String, val jganggu: String,
                val koordinat: String, val sisakwh: String, val sebab: String, val keterangan: String,
                val telpon: String, val petugas: String, val tindakan: String, val jam: String, val unitLapor: String)
    /**
     * Gson fills rc, msg and result by name from the customer-search response. rc == 0 is the only
     * value treated as success.
     */
    class HasilCari(val rc: Int, val msg: String, val result: YantekCustomer)
    /**
     * Response shape shared by the online and offline report sends. result is shown to the user as
     * the confirmation text.
     */
    class HasilKirimData(val rc: Int, val msg: String, val result: String)

    /**
     * Created once in onCreate. It holds the offline rows that simpanOffLine inserts and that
     * uploadDataOff, kirimDataOff and KosonginDataOff read, flag or delete.
     */
    lateinit var DBHelper: DBHelper
    var file: Uri? = null
    var fileKompresan: Uri? = null
    var kali: Int = 0
    private var locationManager: LocationManager? = null
    var toolbar: Toolbar? = null
    private var MY_PERMISSIONS_REQUEST_LOCATION = 10
    /**
     * The coordinates start as "0" until the first location fix.
     */
    private var latit = "0"
    private var longit = "0"
    /**
     * "-" means no fix accepted yet. The network listener then accepts its first fix
     * unconditionally; after that, accur holds a float's text so it can be parsed back for
     * comparison.
     */
    private var accur = "-"

    val PREFS_NAME = "AppProperties"
    /**
     * Asked for together by requestPermission before a photo can be taken.
     */
    val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    var Stat = ""
    var namaFile = ""
    var vusername = ""
    var vunit = ""
    var vunitLapor = ""
    var vTanggalPeriksa = ""
    /**
     * Set to "T" or "NT" by CariPelanggan from the tariff text. The cbjGanggu listener reads it to
     * choose which cause layout to show for position 0.
     */
    var typebayar = ""

    /**
     * Three picture folders: mediaDir holds the raw camera file, mediaDirKompresan the resized and
     * watermarked copy that online uploads read, and mediaDirOffline the copies kept for later
     * offline upload. ambilFoto empties only the first two.
     */
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Yantek")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YantekZip")
    var mediaDirOffline = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YantekOL")


    /**
     * Keeps only the most accurate network fix seen so far. For example, with accur at "35.0", a
     * 50 m fix is ignored and a 12 m fix replaces the coordinates. Android reports accuracy in
     * metres.
     */
    private val locationNetworkListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if ("-" == accur || location.accuracy < accur.toFloat()) {
                latit = location.latitude.toString() + ""
                longit = location.longitude.toString() + ""
                accur = location.accuracy.toString() + ""
                val txtKoordinat = findViewById<TextView>(R.id.txtKoordinat)
                txtKoordinat.setText(latit + "," + longit)
            }
            // The network listener stops itself once a fix is within 20 m. Since this is that
            // listener, only network updates end here.
            if (location.accuracy <= 20) {
                if (locationManager != null) {
                    locationManager!!.removeUpdates(this)
                }
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }
    /**
     * The GPS listener accepts every fix without comparing accuracy, so a less accurate GPS fix
     * can overwrite a better network fix. It unregisters itself once accuracy is within 10 m.
     */
    private val locationGPSListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            latit = location.latitude.toString() + ""
            longit = location.longitude.toString() + ""
            accur = location.accuracy.toString() + ""
            val txtKoordinat = findViewById<TextView>(R.id.txtKoordinat)
            txtKoordinat.setText(latit + "," + longit)
            if (location.accuracy <= 10) {
                if (locationManager != null) {
                    locationManager!!.removeUpdates(this)
                }
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Restores prefs and saved state, wires the buttons, and starts location updates. These
     * updates only take effect here if location permission is already granted; otherwise
     * onRequestPermissionsResult starts them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yantek)
        supportActionBar!!.setTitle("YANTEK")
        DBHelper = DBHelper(this)
        if (mediaDir == null) {
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Yantek")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "YantekZip")
            mediaDirOffline = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "YantekOL")
        }

        // Only warns. The form stays usable and the button opens the system location settings.
        if (!isGPSEnabled(this)) {
            alert {
                title = "Perhatian"
                message = "GPS belum aktif. Aktifkan GPS terlebih dahulu."
                positiveButton("OK") { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            }.show()
        }
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val edtPetugasYantek = findViewById<EditText>(R.id.edtPetugasYantek)
        // The officer name comes from stored preferences but remains editable. The username and
        // unit saved here go into the report and the offline row.
        edtPetugasYantek.setText(getSharedPreferences(PREFS_NAME, 0).getString("nama", ""))
        vusername = getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
        vunitLapor = getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!
        // Each "/", ":" and space is removed from the timestamp, so a value shaped "a/b c:d"
        // becomes "abcd". The result becomes part of the photo name and the report's jam field.
        vTanggalPeriksa = Utility.TanggalPeriksa().replace("/".toRegex(), "").replace(":".toRegex(), "").replace(" ".toRegex(), "")
        // Restores the photo Uri and name after recreation, so onActivityResult and the later
        // upload still point to the same files and the same jam value.
        if (savedInstanceState != null) {
            file = savedInstanceState.getParcelable<Uri>("file")
            namaFile = savedInstanceState.getString("namaFile", namaFile)
            vTanggalPeriksa = savedInstanceState.getString("vTanggalPeriksa", vTanggalPeriksa)
        }

        val btnSimpanYantek = findViewById<Button>(R.id.btnSimpanYantek)
        // A save goes online when a connection is available and to the local database otherwise.
        // Either way, the Idpel field must be non-empty.
        btnSimpanYantek.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if ((findViewById<EditText>(R.id.edtIdpel)).length() > 0 && (findViewById<EditText>(R.id.edtIdpel)).length() > 0) {
                    if (Utility.isOnline(this@YantekActivity)) {
                        val data = collectData()
                        kirimDataOn(data)
                    } else {
                        simpanOffLine()
                    }
                } else {
                    alert {
                        title = "Perhatian"
                        message = "Idpel belum diisi"
                        positiveButton("OK") {}
                    }.show()
                }
            }
        })

        // Asks for fine location first. If permission is missing, the calls below throw
        // SecurityException, which is swallowed; onRequestPermissionsResult then registers the
        // listeners once access is granted.
        cekPermissionLocation()
        try {
            if (locationManager != null) {
                // Network updates are requested every 5 s and GPS every 2 s, with no minimum
                // distance. Each listener unregisters itself once its accuracy threshold is met.
                locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, locationNetworkListener)
            }
            if (locationManager != null) {
                locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, locationGPSListener)
            }
        } catch (e: SecurityException) {
        }

        val btnFotoYantek = findViewById<Button>(R.id.btnFotoYantek)
        // A photo needs a non-empty Idpel because that value becomes part of the file name in
        // getOutputMediaFile.
        btnFotoYantek.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if ((findViewById<EditText>(R.id.edtIdpel)).length() > 0 && (findViewById<EditText>(R.id.edtIdpel)).length() > 0) {
                    if (hasNoPermissions()) {
                        requestPermission()
                    } else {
                        // Storage and camera permissions are checked first. When they are missing,
                        // the request is made but the photo is not taken, so the user has to tap
                        // again after granting.
                        Stat = ""
                        ambilFoto()
                    }
                } else {
                    alert {
                        title = "Perhatian"
                        message = "Idpel belum diisi"
                        positiveButton("OK") {}
                    }.show()
                }
            }
        })

        val btnCariPLG = findViewById<Button>(R.id.btnCariPLG)
        // Offline, the search only shows a toast and then runs KosonginDataOff, which may clear
        // the offline store.
        btnCariPLG.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if ((findViewById<EditText>(R.id.edtIdpel)).length() > 0 && (findViewById<EditText>(R.id.edtIdpel)).length() > 0) {
                    if (Utility.isOnline(this@YantekActivity)) {
                        CariPelanggan()
                    } else {
                        val duration = Toast.LENGTH_SHORT
                        val toast = Toast.makeText(this@YantekActivity, "Anda berada diluar Jangkauan Internet", duration)
                        toast.show()
                        KosonginDataOff()
                    }
                } else {
                    alert {
                        title = "Perhatian"
                        message = "Idpel belum diisi"
                        positiveButton("OK") {}
                    }.show()
                }
            }
        })

        val btnIdpel = findViewById<Button>(R.id.btnIdpel)
        // Starts the barcode scanner. Request code 2021 is matched in onActivityResult, which
        // reads the "msoText" extra.
        btnIdpel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val i = Intent(this@YantekActivity, BCodeActivity::class.java)
                startActivityForResult(i, 2021)
            }
        })

        val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
        // Position 0 shows the general action layout plus either the PRA or the PASKA cause
        // layout, chosen by typebayar. Position 1 shows only the MCB cause and action layouts.
        // Position 2 hides all five. collectData and simpanOffLine apply the same position rules
        // when choosing which spinners to read.
        cbjGanggu.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
                if (cbjGanggu.selectedItemPosition.toString() == "0") {
                    val LaySebabMCB = findViewById<LinearLayout>(R.id.LaySebabMCB)
                    LaySebabMCB.visibility = View.GONE
                    val LayTindakanMCB = findViewById<LinearLayout>(R.id.LayTindakanMCB)
                    LayTindakanMCB.visibility = View.GONE
                    val LayTindakan = findViewById<LinearLayout>(R.id.LayTindakan)
                    LayTindakan.visibility = View.VISIBLE
                    if (typebayar == "T") {
                        val LaySebabPASKA = findViewById<LinearLayout>(R.id.LaySebabPASKA)
                        LaySebabPASKA.visibility = View.GONE
                        val LaySebabPRA = findViewById<LinearLayout>(R.id.LaySebabPRA)
                        LaySebabPRA.visibility = View.VISIBLE
                    } else {
                        val LaySebabPRA = findViewById<LinearLayout>(R.id.LaySebabPRA)
                        LaySebabPRA.visibility = View.GONE
                        val LaySebabPASKA = findViewById<LinearLayout>(R.id.LaySebabPASKA)
                        LaySebabPASKA.visibility = View.VISIBLE
                    }
                } else {
                    val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
                    if (cbjGanggu.selectedItemPosition.toString() == "1") {
                        val LaySebabMCB = findViewById<LinearLayout>(R.id.LaySebabMCB)
                        LaySebabMCB.visibility = View.VISIBLE
                        val LaySebabPRA = findViewById<LinearLayout>(R.id.LaySebabPRA)
                        LaySebabPRA.visibility = View.GONE
                        val LaySebabPASKA = findViewById<LinearLayout>(R.id.LaySebabPASKA)
                        LaySebabPASKA.visibility = View.GONE
                        val LayTindakanMCB = findViewById<LinearLayout>(R.id.LayTindakanMCB)
                        LayTindakanMCB.visibility = View.VISIBLE
                        val LayTindakan = findViewById<LinearLayout>(R.id.LayTindakan)
                        LayTindakan.visibility = View.GONE
                    } else {
                        val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
                        if (cbjGanggu.selectedItemPosition.toString() == "2") {
                            val LaySebabMCB = findViewById<LinearLayout>(R.id.LaySebabMCB)
                            LaySebabMCB.visibility = View.GONE
                            val LaySebabPRA = findViewById<LinearLayout>(R.id.LaySebabPRA)
                            LaySebabPRA.visibility = View.GONE
                            val LaySebabPASKA = findViewById<LinearLayout>(R.id.LaySebabPASKA)
                            LaySebabPASKA.visibility = View.GONE
                            val LayTindakanMCB = findViewById<LinearLayout>(R.id.LayTindakanMCB)
                            LayTindakanMCB.visibility = View.GONE
                            val LayTindakan = findViewById<LinearLayout>(R.id.LayTindakan)
                            LayTindakan.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        })
    }

    /**
     * Handles only the location request (code 10). The storage and camera request uses code 0,
     * which passes through here without action.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Registers the listeners again because their registration in onCreate failed silently
        // without permission.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, locationNetworkListener)
                locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, locationGPSListener)
            } catch (e: SecurityException) {
            }
        }
    }

    /**
     * Saves the three values that tie the camera output to its compressed copy and to the report's
     * jam field.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("file", file)
        outState.putString("namaFile", namaFile)
        outState.putString("vTanggalPeriksa", vTanggalPeriksa)
    }

    /**
     * Unregisters both listeners so the location manager stops calling into a destroyed activity.
     * Each listener may already have removed itself.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.uploadYantek -> {
                // The menu upload is offered only when DBHelper counts rows for "U". Otherwise the
                // user is told there is no offline data.
                if (DBHelper.CountYantekUPload("U") == 0) {
                    val duration = Toast.LENGTH_SHORT
                    val toast = Toast.makeText(this, "Tidak ada data Offline", duration)
                    toast.show()
                } else {
                    if (Utility.isOnline(this)) {
                        uploadDataOff()
                    } else {
                        alert {
                            title = "Perhatian"
                            message = "Anda berada diluar Jangkauan Internet"
                            positiveButton("OK") {}
                        }.show()
                    }
                }
                return true
            }
            R.id.dafYantek -> {
                // Opens Realisasi_yantek. This activity stays on the back stack.
                val intent = Intent(this, Realisasi_yantek::class.java)
                startActivity(intent)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * True if any one of the three permissions is missing.
     */
    private fun hasNoPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 0)
    }

    fun ambilFoto() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Files from earlier saved reports survive this wipe only if PindahFile has already copied
        // them to mediaDirOffline.
        if (mediaDir!!.isDirectory()) {
            val children = mediaDir!!.list()
            for (i in children.indices) {
                File(mediaDir, children[i]).delete()
            }
        }

        if (mediaDirKompresan!!.isDirectory()) {
            val children = mediaDirKompresan!!.list()
            for (i in children.indices) {
                File(mediaDirKompresan, children[i]).delete()
            }
        }
        val imgview = findViewById<ImageView>(R.id.imageView)
        imgview.setImageDrawable(null) //HILANGKAN GAMBAR
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Create a file to save the image
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        val mediaFile = getOutputMediaFile()
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(mediaFile)
        // "output" is the value of MediaStore.EXTRA_OUTPUT, so the camera writes the full image to
        // file instead of returning a thumbnail.
        intent.putExtra("output", file)
        startActivityForResult(intent, 100)
    }

    /**
     * Writes bitmap as a quality-100 JPEG under mediaDirKompresan with the given name. On any
     * exception it prints the stack trace and still returns the File, which may then be empty or
     * partial; it returns null only if the failure happens before the File is built.
     */
    fun bitmapToFile0(context: Context?, bitmap: Bitmap?, fileNameToSave: String): File? {
        // File name like "image.png"
        //create a file to write bitmap data
        var file: File? = null
        try {
            file = File(mediaDirKompresan!!.getPath() + File.separator + fileNameToSave)
            file.createNewFile()

            //Convert bitmap to byte array
            val bos = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            val bitmapdata = bos.toByteArray()

            //write the bytes in file
            FileOutputStream(file).use { fos ->
                fos.write(bitmapdata)
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Code 100 is the camera result from ambilFoto, and code 2021 is the barcode result from
     * btnIdpel. Cancelled results are ignored for both.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val pictureFile = File(file!!.getPath())
            try {
                // Scales the camera image down to at most 300×300 before the watermark is added,
                // which keeps the uploaded file small.
                val compressedFile = Compressor(this).setMaxWidth(300).setMaxHeight(300).setDestinationDirectoryPath(mediaDirKompresan!!.getPath()).compressToFile(pictureFile)

                // Watermark lines, in this order: jam-Idpel, username, current timestamp, and the
                // coordinate text at the moment the photo returns.
                val mTemplate = ArrayList<String>()
                mTemplate.add(vTanggalPeriksa + "-" + (findViewById<EditText>(R.id.edtIdpel)).getText().toString())
                mTemplate.add(getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!)
                mTemplate.add(Utility.TanggalPeriksa())
                val txtKoordinat = findViewById<TextView>(R.id.txtKoordinat)
                mTemplate.add(txtKoordinat.getText().toString())
                val bitmap1023 = BitmapFactory.decodeFile(compressedFile.toString())
                val b = Utility.addWatermark(this, bitmap1023, mTemplate)
                // The watermarked image is written to mediaDirKompresan under namaFile. This is
                // the file uploadFileOn and PindahFile later look for, because they rebuild the
                // same name from vTanggalPeriksa and the Idpel.
                val mainFile = File(mediaDirKompresan!!.getPath() + File.separator + namaFile)
                mainFile.createNewFile()
                //Convert bitmap to byte array
                val bos = ByteArrayOutputStream()
                // Quality 50 on top of the 300 px resize.
                b!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                val bitmapdata = bos.toByteArray()
                //write the bytes in file
                FileOutputStream(mainFile).use { fos ->
                    fos.write(bitmapdata)
                    fos.flush()
                }
                fileKompresan = Uri.fromFile(File(mediaDirKompresan!!.getPath() + File.separator + b))
                val imgview = findViewById<ImageView>(R.id.imageView)
                imgview.setImageBitmap(b)
                val btnSimpanYantek = findViewById<Button>(R.id.btnSimpanYantek)
                // resset disables this button, so after a reset, saving needs a fresh photo.
                // Failure anywhere above leaves the button as it was and shows the exception
                // message.
                btnSimpanYantek.isEnabled = true
            } catch (e: Exception) {
                Toast.makeText(this@YantekActivity, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }
        }
        if (requestCode == 2021 && resultCode == Activity.RESULT_OK) {
            // The scanned code fills the Idpel field only when online, and then triggers the
            // search. Offline, the field is left unchanged.
            val barcode = if (data != null) data.getStringExtra("msoText") else null
            if (Utility.isOnline(this@YantekActivity)) {
                (findViewById<EditText>(R.id.edtIdpel)).setText(barcode)
                CariPelanggan()
            } else {
                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(this@YantekActivity, "Anda berada diluar Jangkauan Internet", duration)
                toast.show()
            }
        }
    }

    /**
     * Sets vTanggalPeriksa to the current time and derives namaFile as vTanggalPeriksa + "U" +
     * Idpel + ".jpg". For jam "abcd" and Idpel "123" the name is "abcdU123.jpg". It returns null
     * if the folder is missing and cannot be created.
     */
    private fun getOutputMediaFile(): File? {
        vTanggalPeriksa = Utility.TanggalPeriksa().replace("/".toRegex(), "").replace(":".toRegex(), "").replace(" ".toRegex(), "")
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (!mediaDir!!.exists()) {
            // mkdir creates only the last folder level, so it fails when the Pictures folder
            // itself is absent.
            if (!mediaDir!!.mkdir()) {
                return null
            }
        }
        // Create a media file name
        namaFile = (vTanggalPeriksa + "U" + (findViewById<EditText>(R.id.edtIdpel)).getText()).toString() + ".jpg"
        return File(mediaDir!!.getPath() + File.separator + namaFile)
    }

    /**
     * Sends the watermarked photo as the multipart part "UploadedFile". The request is
     * asynchronous; the progress dialog closes on either outcome.
     */
    fun uploadFileOn() {
        var url = ""
        url = Utility.alamatWs + "YantekFoto.aspx"
        if (fileKompresan!!.equals(null)) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
        } else {
            // The name is rebuilt from the Idpel field. kirimDataOn calls this before resset
            // clears that field, and that order has to be kept.
            namaFile = (vTanggalPeriksa + "U" + (findViewById<EditText>(R.id.edtIdpel)).getText()).toString() + ".jpg"
            fileKompresan = Uri.fromFile(File(mediaDirKompresan!!.getPath() + File.separator + namaFile))
            val compressedFile = File(fileKompresan!!.getPath())
            val pbrUpload = ProgressDialog(this@YantekActivity)
            pbrUpload.setMessage("Uploading, please wait...")
            pbrUpload.show()
            AndroidNetworking.upload(url).addMultipartFile("UploadedFile", compressedFile)
                    .setPriority(Priority.MEDIUM).build().setUploadProgressListener(object : UploadProgressListener {
                        override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                        }
                    })
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            // The reply counts as success only when its "rc" value reads "0". On
                            // success, the full-size camera file is deleted and the compressed
                            // copy is left in place.
                            if (response.get("rc").toString() == "0") {
                                val duration = Toast.LENGTH_SHORT
                                val toast = Toast.makeText(this@YantekActivity, "File Telah di Upload", duration)
                                toast.show()
                                // The right-hand file is the activity's Uri property, because a
                                // Kotlin local is not in scope in its own initializer.
                                val file = File(file!!.getPath())
                                file.delete()
                            }
                            pbrUpload.dismiss()
                        }

                        override fun onError(error: ANError) {
                            pbrUpload.dismiss()
                            Toast.makeText(this@YantekActivity, "Upload foto gagal. " + error.message, Toast.LENGTH_LONG).show()
                        }
                    })
        }
    }

    /**
     * Checks only the GPS provider. Network location being on does not count.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Builds a YantekModel from the form and inserts it. On success, it copies the photo to the
     * offline folder and clears the form. On failure, the form is kept so the user can try again.
     */
    fun simpanOffLine() {
        var sebab = ""
        var tindakan = ""

        // These defaults, the PRA cause and the general action, stay in place only when cbjGanggu
        // is outside positions 0–2.
        sebab = (findViewById<Spinner>(R.id.SPSebabpra)).getSelectedItemPosition().toString()
        var temp = arrayOf<String>()
        val TarifDaya = findViewById<TextView>(R.id.txtTarifDaya)
        val TarifDayaStr = TarifDaya.getText()
        // temp[0] is the tariff text before the first "/", or the whole text if there is none.
        // Empty text gives "", so the cause reads like "*2".
        temp = TarifDayaStr.split("/").toTypedArray()

        tindakan = (findViewById<Spinner>(R.id.SPTindakan)).getSelectedItemPosition().toString()

        val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
        if (cbjGanggu.selectedItemPosition.toString() == "0") {
            val TarifDaya = findViewById<TextView>(R.id.txtTarifDaya)
            val c = TarifDaya.getText()
            if (c.contains("T")) {
                // Cause is encoded as "<tariff prefix>*<spinner position>". For tariff text
                // "AB/CD" and the third PASKA entry, the result is "AB*2".
                sebab = temp[0] + "*" + (findViewById<Spinner>(R.id.SPSebabpra)).getSelectedItemPosition()
            } else {
                sebab = temp[0] + "*" + (findViewById<Spinner>(R.id.SPSebabpaska)).getSelectedItemPosition()
            }
            tindakan = (findViewById<Spinner>(R.id.SPTindakan)).getSelectedItemPosition().toString()
        } else {
            val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
            if (cbjGanggu.selectedItemPosition.toString() == "1") {
                sebab = temp[0] + "*" + (findViewById<Spinner>(R.id.SPSebabMCB)).getSelectedItemPosition()
                tindakan = (findViewById<Spinner>(R.id.SPTindakanMCB)).getSelectedItemPosition().toString()
            } else {
                val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
                if (cbjGanggu.selectedItemPosition.toString() == "2") {
                    sebab = temp[0] + "*" + (findViewById<Spinner>(R.id.SPSebabMCB)).getSelectedItemPosition()
                    tindakan = (findViewById<Spinner>(R.id.SPTindakanMCB)).getSelectedItemPosition().toString()
                }
            }
        }

        // Same values as collectData, plus the username and two "0" values. The second-to-last
        // argument is the same "0" that uploadDataOff passes to Yantek4Upload.
        val yantekModel = YantekModel(vunit, (findViewById<EditText>(R.id.edtNoPK)).getText().toString(),
                (findViewById<EditText>(R.id.edtIdpel)).getText().toString(),
                (findViewById<Spinner>(R.id.cbjGanggu)).getSelectedItemPosition().toString(),
                (findViewById<TextView>(R.id.txtKoordinat)).getText().toString(),
                (findViewById<EditText>(R.id.edtSisaKWH)).getText().toString(),
                sebab, (findViewById<EditText>(R.id.edtKeterangan)).getText().toString(),
                (findViewById<EditText>(R.id.edtNoTelp)).getText().toString(),
                vusername, (findViewById<EditText>(R.id.edtPetugasYantek)).getText().toString(),
                tindakan, vTanggalPeriksa, "0", "0", vunitLapor)
        if (DBHelper.insertYantek(yantekModel) > 0) {
            alert {
                isCancelable = false
                title = "Informasi"
                message = "Idpel : " + (findViewById<EditText>(R.id.edtIdpel)).getText() + " berhasil disimpan Off Line."
                positiveButton("OK") {}
            }.show()
            // The copy must happen before the next ambilFoto, which empties mediaDirKompresan.
            // Kotlin's copyTo throws if a file with that name already exists in mediaDirOffline.
            PindahFile(vTanggalPeriksa, (findViewById<EditText>(R.id.edtIdpel)).getText().toString())
            resset()
        } else {
            alert {
                isCancelable = false
                title = "Error"
                message = "Idpel " + (findViewById<EditText>(R.id.edtIdpel)).getText() + " Belum tersimpan"
                positiveButton("OK") {}
            }.show()
        }
    }

    /**
     * Encodes the form as Lapor JSON for kirimDataOn. The cause and action follow the same
     * cbjGanggu rules as simpanOffLine, except both stay empty for positions outside 0–2.
     */
    fun collectData(): String {
        var sebab = ""
        var tindakan = ""
        var temp = arrayOf<String>()
        val TarifDaya = findViewById<TextView>(R.id.txtTarifDaya)
        val TarifDayaStr = TarifDaya.getText()
        temp = TarifDayaStr.split("/").toTypedArray()

        val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
        if (cbjGanggu.selectedItemPosition.toString() == "0") {
            val TarifDaya = findViewById<TextView>(R.id.txtTarifDaya)
            val c = TarifDaya.getText()
            // The PRA/PASKA choice here tests the tariff text directly rather than typebayar. The
            // two agree after a successful search.
            if (c.contains("T")) {
                sebab = temp[0] + "*" + (findViewById<Spinner>(R.id.SPSebabpra)).getSelectedItemPosition()
            } else {
                sebab = temp[0] + "*" + (findViewById<Spinner>(R.id.SPSebabpaska)).getSelectedItemPosition()
            }
            tindakan = (findViewById<Spinner>(R.id.SPTindakan)).getSelectedItemPosition().toString()
        } else {
            val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
            if (cbjGanggu.selectedItemPosition.toString() == "1") {
                sebab = temp[0] + "*" + (findViewById<Spinner>(R.id.SPSebabMCB)).getSelectedItemPosition()
                tindakan = (findViewById<Spinner>(R.id.SPTindakanMCB)).getSelectedItemPosition().toString()
            } else {
                val cbjGanggu = findViewById<Spinner>(R.id.cbjGanggu)
                if (cbjGanggu.selectedItemPosition.toString() == "2") {
                    sebab = temp[0] + "*" + (findViewById<Spinner>(R.id.SPSebabMCB)).getSelectedItemPosition()
                    tindakan = (findViewById<Spinner>(R.id.SPTindakanMCB)).getSelectedItemPosition().toString()
                }
            }
        }

        // vunit is empty until CariPelanggan succeeds. vTanggalPeriksa is the time of the last
        // photo, or of screen creation if no photo was taken.
        val pelanggan = Lapor(vunit, (findViewById<EditText>(R.id.edtNoPK)).getText().toString(),
                (findViewById<EditText>(R.id.edtIdpel)).getText().toString(),
                (findViewById<Spinner>(R.id.cbjGanggu)).getSelectedItemPosition().toString(),
                (findViewById<TextView>(R.id.txtKoordinat)).getText().toString(),
                (findViewById<EditText>(R.id.edtSisaKWH)).getText().toString(),
                sebab, (findViewById<EditText>(R.id.edtKeterangan)).getText().toString(),
                (findViewById<EditText>(R.id.edtNoTelp)).getText().toString(),
                (findViewById<EditText>(R.id.edtPetugasYantek)).getText().toString(), tindakan, vTanggalPeriksa, vunitLapor)
        val data = Gson().toJson(pelanggan)
        return data
    }

    /**
     * Clears the customer and report fields and disables both action buttons, so the next report
     * needs a new search and a new photo. Spinner positions, the coordinates and the officer name
     * are kept.
     */
    fun resset() {
        (findViewById<EditText>(R.id.edtNoPK)).setText("")
        (findViewById<EditText>(R.id.edtIdpel)).setText("")
        (findViewById<TextView>(R.id.txtNama)).setText("")
        (findViewById<TextView>(R.id.txtAlamat)).setText("")
        (findViewById<TextView>(R.id.txtTarifDaya)).setText("")
        (findViewById<EditText>(R.id.edtSisaKWH)).setText("")
        (findViewById<EditText>(R.id.edtKeterangan)).setText("")
        (findViewById<EditText>(R.id.edtNoTelp)).setText("")
        (findViewById<Button>(R.id.btnSimpanYantek)).isEnabled = false
        (findViewById<Button>(R.id.btnFotoYantek)).isEnabled = false
        val imgview = findViewById<ImageView>(R.id.imageView)
        imgview.setImageDrawable(null) //HILANGKAN GAMBAR
    }

    /**
     * POSTs username, version name and the JSON report. Only a brace-wrapped reply is parsed; any
     * other text is shown as an error.
     */
    fun kirimDataOn(data: String) {
        var url = ""
        url = Utility.alamatWs + "YantekKirimData11.aspx"
        CallWS(this, "POST", url, listOf<Pair<String, String>>("username" to vusername, "versi" to Utility.getVersion(applicationContext, "name"), "data" to data), true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val json = Gson().fromJson(pResult, HasilKirimData::class.java) as HasilKirimData
                        if (json.rc == 0) {
                            val Save = json.result
                            // The photo upload starts only if the watermarked file exists, so a
                            // report saved without a matching photo is still accepted.
                            if (Utility.checkFileExists(mediaDirKompresan.toString(), namaFile)) {
                                uploadFileOn()
                            }
                            alert {
                                title = "Informasi"
                                message = Save
                                positiveButton("OK") {}
                            }.show()
                            // Runs right after uploadFileOn has read the Idpel field. Moving
                            // resset earlier would build the upload name from an empty Idpel.
                            resset()
                        } else {
                            alert {
                                title = "Error"
                                message = json.msg
                                positiveButton("OK") {}
                            }.show()
                        }
                    } else {
                        alert {
                            title = "Error"
                            message = pResult
                            positiveButton("OK") {}
                        }.show()
                    }
                } catch (e: Exception) {
                    alert {
                        title = "Error"
                        message = e.message.toString()
                        positiveButton("OK") {}
                    }.show()
                }
            }
        }).execute()
    }

    /**
     * Below Android 6, the check is skipped and MesinHakCek stays 0, which equals
     * PERMISSION_GRANTED, so no request is made. On newer versions, an explanatory dialog is shown
     * first when the system says a rationale is due.
     */
    fun cekPermissionLocation() {
        var MesinHakCek: Int = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MesinHakCek = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (MesinHakCek != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder(this).setTitle("Perhatian").setMessage("Aplikasi ini perlu mendapatkan ijin untuk mendapatkan data lokasi. \n\nKlik ALLOW / IZINKAN pada halaman permintaan izin berikut ini.")
                        .setCancelable(false).setPositiveButton("OK", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                ActivityCompat.requestPermissions(this@YantekActivity, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_LOCATION)
                            }
                        }).create().show()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    /**
     * GETs the customer by Idpel with version, unit from prefs and kode "YAN". On rc 0, it fills
     * the labels, enables the photo button, sets vunit and typebayar, and shows the cause layout
     * that matches typebayar.
     */
    fun CariPelanggan() {
        var url = ""
        url = Utility.alamatWs + "HarmetCariPelanggan.aspx"
        CallWS(this, "GET", url, listOf<Pair<String, String>>("versi" to Utility.getVersion(applicationContext, "name"),
                "unit" to getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!, "kode" to "YAN",
                "idpel" to (findViewById<EditText>(R.id.edtIdpel)).getText().toString()), true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val json = Gson().fromJson(pResult, HasilCari::class.java) as HasilCari
                        if (json.rc == 0) {
                            val btnFotoYantek = findViewById<Button>(R.id.btnFotoYantek)
                            btnFotoYantek.setEnabled(true)
                            val cek = json.result
                            // Only this search sets vunit, which becomes the report's unit field.
                            vunit = cek.ULP
                            (findViewById<EditText>(R.id.edtIdpel)).setText(cek.IDPEL)
                            (findViewById<TextView>(R.id.txtNometer)).setText(cek.NOMTR)
                            (findViewById<TextView>(R.id.txtNama)).setText(cek.NM)
                            (findViewById<TextView>(R.id.txtAlamat)).setText(cek.ALMT)
                            (findViewById<TextView>(R.id.txtTarifDaya)).setText(cek.TRFDY)
                            (findViewById<TextView>(R.id.txtGarduTiang)).setText(cek.GDTIANG)
                            if (cek.TRFDY.contains("T")) {
                                typebayar = "T"
                                val LaySebabPASKA = findViewById<LinearLayout>(R.id.LaySebabPASKA)
                                LaySebabPASKA.visibility = View.GONE
                                val LaySebabPRA = findViewById<LinearLayout>(R.id.LaySebabPRA)
                                LaySebabPRA.visibility = View.VISIBLE
                            } else {
                                typebayar = "NT"
                                val LaySebabPRA = findViewById<LinearLayout>(R.id.LaySebabPRA)
                                LaySebabPRA.visibility = View.GONE
                                val LaySebabPASKA = findViewById<LinearLayout>(R.id.LaySebabPASKA)
                                LaySebabPASKA.visibility = View.VISIBLE
                            }
                            // History is shown only when it is longer than two characters.
                            if (cek.HISTO.length > 2) {
                                alert {
                                    title = "Histori"
                                    message = cek.HISTO
                                    positiveButton("OK") {}
                                }.show()
                            }
                            val imgview = findViewById<ImageView>(R.id.imageView)
                            // Any picture from an earlier customer is cleared, but the files in
                            // the picture folders remain.
                            imgview.setImageBitmap(null); //HILANGKAN GAMBAR
                        } else {
                            alert {
                                title = "Error"
                                message = json.msg
                                positiveButton("OK") {}
                            }.show()
                        }
                    } else {
                        alert {
                            title = "Error"
                            message = pResult
                            positiveButton("OK") {}
                        }.show()
                    }
                } catch (e: Exception) {
                    alert {
                        title = "Error"
                        message = e.message.toString()
                        positiveButton("OK") {}
                    }.show()
                }
            }
        }).execute()
    }

    /**
     * Copies the watermarked photo for jam and Idpel from mediaDirKompresan to mediaDirOffline
     * under the same name, and updates namaFile as it does so. Without the copy, uploadFileOff
     * would find no file.
     */
    fun PindahFile(ujam: String, uidpel: String) {
        namaFile = (ujam + "U" + uidpel).toString() + ".jpg"
        if (Utility.checkFileExists(mediaDirKompresan.toString(), namaFile)) {
            val fl = File(mediaDirKompresan!!.getPath() + File.separator + namaFile)
            fl.copyTo(File(mediaDirOffline!!.getPath() + File.separator + namaFile))
        }
    }

    /**
     * Sends every row returned by Yantek4Upload("0", "-"). Each send is fired without waiting for
     * the previous one, so replies, flag updates and photo uploads can complete in any order.
     */
    fun uploadDataOff() {
        var index = 0
        val Upload = DBHelper.Yantek4Upload("0", "-")
        while (index < Upload.size) {
            val pelanggan = Lapor(Upload[index].unit, Upload[index].nopk,
                    Upload[index].idpel,
                    Upload[index].jganggu,
                    Upload[index].koordinat,
                    Upload[index].sisakwh,
                    Upload[index].sebab,
                    Upload[index].keterangan,
                    Upload[index].telpon,
                    Upload[index].petugas,
                    Upload[index].tindakan,
                    Upload[index].jam,
                    Upload[index].unitlapor)
            val data = Gson().toJson(pelanggan)
            // jam and Idpel together identify the row for YantekFlag and name the photo for
            // uploadFileOff.
            kirimDataOff(data, Upload[index].jam, Upload[index].idpel)
            index++
        }
    }

    /**
     * POSTs one stored report. Only after the server answers rc 0 is the row flagged ("1", "-")
     * and its photo sent, so a failed send leaves the row for a later retry.
     */
    fun kirimDataOff(data: String, ujam: String, uidpel: String) {
        var url = ""
        url = Utility.alamatWs + "YantekKirimOff00.aspx"
        CallWS(this, "POST", url, listOf<Pair<String, String>>("username" to (getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!),
                "versi" to Utility.getVersion(applicationContext, "name"), "data" to data), true, object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val json = Gson().fromJson(pResult, HasilKirimData::class.java) as HasilKirimData
                        if (json.rc == 0) {
                            DBHelper.YantekFlag(ujam, uidpel, "1", "-")
                            uploadFileOff(ujam, uidpel)
                        } else {
                            alert {
                                title = "Error"
                                message = json.msg
                                positiveButton("OK") {}
                            }.show()
                        }
                    } else {
                        alert {
                            title = "Error"
                            message = pResult
                            positiveButton("OK") {}
                        }.show()
                    }
                } catch (e: Exception) {
                    alert {
                        title = "Error"
                        message = e.message.toString()
                        positiveButton("OK") {}
                    }.show()
                }
            }
        }).execute()
    }

    /**
     * Uploads the offline copy for jam and Idpel. namaFile and fileKompresan are overwritten on
     * each call, but the request keeps its own compressedFile, so concurrent calls from
     * uploadDataOff don't mix files.
     */
    fun uploadFileOff(ujam: String, ufidpel: String) {
        var url = ""
        url = Utility.alamatWs + "YantekFotoFF.aspx"
        namaFile = ujam + "U" + ufidpel + ".jpg"
        fileKompresan = Uri.fromFile(File(mediaDirOffline!!.getPath() + File.separator + namaFile))
        val compressedFile = File(fileKompresan!!.getPath())
        val pbrUpload = ProgressDialog(this@YantekActivity)
        pbrUpload.setMessage("Uploading, please wait...")
        pbrUpload.show()
        try {
            AndroidNetworking.upload(url).addMultipartFile("UploadedFile", compressedFile)
                    .setPriority(Priority.MEDIUM).build().setUploadProgressListener(object : UploadProgressListener {
                        override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                        }
                    })
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            // Only rc "0" flags the row ("-", "1"). Any other reply just closes
                            // the dialog, leaving the row unflagged.
                            if (response.get("rc").toString() == "0") {
                                val duration = Toast.LENGTH_SHORT
                                val toast = Toast.makeText(this@YantekActivity, "File : " + ufidpel + " Sudah Upload", duration)
                                toast.show()
                                DBHelper.YantekFlag(ujam, ufidpel, "-", "1")
                                pbrUpload.dismiss()
                            } else {
                                pbrUpload.dismiss()
                            }
                        }

                        override fun onError(error: ANError) {
                            pbrUpload.dismiss()
                            Toast.makeText(this@YantekActivity, "Upload foto gagal. " + error.message, Toast.LENGTH_LONG).show()
                        }
                    })
        } catch (e: Exception) {
            alert {
                title = "Error"
                message = e.message.toString()
                positiveButton("OK") {}
            }.show()
        }
    }

    /**
     * Runs when a search is tried offline. When the counts for "A", "D" and "F" are all equal (for
     * example 3, 3, 3), it deletes every offline row and every file in mediaDirOffline; counts
     * such as 3, 2, 3 leave everything in place.
     */
    fun KosonginDataOff() {
        var flg1 = DBHelper.CountYantekUPload("A")
        var flg2 = DBHelper.CountYantekUPload("D")
        var flg3 = DBHelper.CountYantekUPload("F")
        if (flg1 == flg2) {
            if (flg1 == flg3) {
                DBHelper.deleteAllYantek()
                if (mediaDirOffline!!.isDirectory()) {
                    val children = mediaDirOffline!!.list()
                    for (i in children.indices) {
                        File(mediaDirOffline, children[i]).delete()
                    }
                }
            }
        }
    }
}
