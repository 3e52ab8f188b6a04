/*
 * Hosts the AMR main menu screen. On creation it fills the user and unit header from the
 * "AppProperties" shared preferences, builds a five-entry list menu that opens a different
 * activity per entry, and then handles location access. Location access is handled in order: the
 * permission check, the GPS provider check, and a GPS update request whose listener turns itself
 * off after the first fix within 20 metres. The locationManager field is shared by onCreate, the
 * listener and onDestroy, so updates stop either on a precise enough fix or when the activity is
 * destroyed. The options menu adds one entry leading to the about screen.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import id.co.welmetra.jateng.mso.mobile.p2tl.MenuListAdapter
import org.jetbrains.anko.alert

class AmrActivity : AppCompatActivity() {

    /**
     * Set in onCreate and read with safe calls by the listener and onDestroy, so both work even if
     * it was never assigned.
     */
    private var locationManager: LocationManager? = null
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; both
     * places must use this same value for the result branch to run.
     */
    private var MY_PERMISSIONS_REQUEST_LOCATION: Int = 10
    /**
     * Name of the shared preferences file read for username, nama, role and unit; mode 0 is
     * MODE_PRIVATE.
     */
    val PREFS_NAME = "AppProperties"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amr)

        // The `!!` throws if the activity theme provides no action bar.
        supportActionBar!!.setTitle("HAR AMR")

        // The header and menu are set up before any location prompt, so they are already present
        // behind the dialogs.
        setUserInfo()
        inisiasiMenu()

        val settings = getSharedPreferences(PREFS_NAME, 0)
        val pesan = settings.getString("mesg", "")

        // requestPermissions returns at once and the answer arrives later in
        // onRequestPermissionsResult, so the update request below runs whether or not the user has
        // answered yet.
        cekPermissionLocation()

        // pastikan GPS dalam kondisi aktif
        if (!isGPSEnabled(this)) {
            // The dialog cannot be dismissed, so the user must press OK, which only opens the
            // system location settings while this activity stays underneath.
            alert {
                title = "Warning"
                message = "GPS harus diaktifkan sebelum menggunakan aplikasi ini"
                isCancelable = false

                positiveButton("OK") {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                }
            }.show()
        }

        try
        {
            // requestLocationUpdates throws SecurityException when fine-location access is not
            // held, and the empty catch lets onCreate finish with no updates registered. A minimum
            // time of 1000 ms and a minimum distance of 0 mean fixes arrive about once a second
            // until the listener stops them.
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000, 0f, locationListener)
        }
        catch (e: SecurityException)
        {
        }
    }

    /**
     * Reads the provider state from the given context's own LocationManager rather than the field,
     * so it works before the field is set.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


    /**
     * Only onLocationChanged acts; the provider and status callbacks are empty.
     */
    private val locationListener: LocationListener = object : LocationListener {

        override fun onLocationChanged(location: Location) {
            // The accuracy value is an estimated radius in metres, so a 15 m fix stops updates
            // while a 35 m fix keeps them coming. Inside the object, `this` is the same listener
            // that was registered in onCreate.
            if (location.accuracy <= 20){
                // hentikan update lokasi
                locationManager?.removeUpdates(this)
            }
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
    }

    fun setUserInfo(){


        var txtUserInfo: TextView
        txtUserInfo = findViewById(R.id.txtUserInfo)

        // Missing keys fall back to "", so with nothing stored the text reads " / ".
        txtUserInfo.text =
                getSharedPreferences(PREFS_NAME, 0).getString("username", "") + " / " +
                        getSharedPreferences(PREFS_NAME, 0).getString("nama", "")


        // get role
        val vRoleStr =  getSharedPreferences(PREFS_NAME, 0).getString("role", "")
        // Only the part before the first dot is kept, so "3.1" gives "3". An empty role splits
        // into one empty string, so get(0) still exists.
        val vRole = vRoleStr!!.split(".")
        var vRoleName = Utility.Rolles(vRole.get(0))

        var txtUnitInfo: TextView
        txtUnitInfo = findViewById(R.id.txtUnitInfo)

        // Shows the unit, a hyphen, then the value returned by Utility.Rolles.
        txtUnitInfo.text =
                getSharedPreferences(PREFS_NAME, 0).getString("unit", "") + "-" + vRoleName
    }

    fun inisiasiMenu(){

        // Each entry's id, not its position, picks the activity in the click handler below.
        val menuList = listOf<DaftarMenu>(
                DaftarMenu(1,  "PENCARIAN"),
                DaftarMenu(2, "ENTRI DATA ONLINE"),
                DaftarMenu(3,  "ENTRI DATA URUT TGL PERIKSA"),
                DaftarMenu(4,  "ENTRI DATA PER-IDPEL"),
                DaftarMenu(5,  "ENTRI DATA OFFLINE")
        )

        val menuAdapter = MenuListAdapter(this, menuList)

        var lvMenu = findViewById<ListView>(R.id.lvMenu)
        lvMenu.adapter = menuAdapter

        var lvMenuLocal = findViewById<ListView>(R.id.lvMenu)
        // pos indexes menuList, which matches the adapter's order because the same list was given
        // to MenuListAdapter. Ids outside 1 to 5 fall into the empty else branch.
        lvMenuLocal.setOnItemClickListener(object: AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                when(menuList[pos].id){
                    1 -> {
                        val intent = Intent(this@AmrActivity, AMRPencariActivity::class.java)
                        this@AmrActivity.startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(this@AmrActivity, AMRPilihDataActivity::class.java)
                        this@AmrActivity.startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(this@AmrActivity, AMRPilihByDateActivity::class.java)
                        this@AmrActivity.startActivity(intent)
                    }
                    4 -> {
                        val intent = Intent(this@AmrActivity, AMRInputSisir::class.java)
                        this@AmrActivity.startActivity(intent)
                    }
                    5 -> {
                        val intent = Intent(this@AmrActivity, AMROffLineActivity::class.java)
                        this@AmrActivity.startActivity(intent)
                    }
                    else -> {}

                }
            }

        })
    }

    /**
     * Asks for ACCESS_FINE_LOCATION when it is not held, first showing an explanation dialog if
     * the system says a rationale should be shown.
     */
    fun cekPermissionLocation(){

        // check Permissions
        var hasPermissionLocation = 0
        // cek permission

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermissionLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // Below API 23, hasPermissionLocation keeps its initial 0, which equals
        // PERMISSION_GRANTED, so no request is made there.
        if (hasPermissionLocation != PackageManager.PERMISSION_GRANTED) {
            // This is true when the user denied the permission before without blocking further
            // prompts. The dialog cannot be dismissed, and OK sends the same request as the else
            // branch.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Perhatian")!!.setMessage("Aplikasi ini perlu mendapatkan ijin untuk mendapatkan data lokasi. \n\nKlik ALLOW / IZINKAN pada halaman permintaan izin berikut ini.")
                        .setCancelable(false)
                        .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, id ->
                            ActivityCompat.requestPermissions(this,
                                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                    MY_PERMISSIONS_REQUEST_LOCATION)
                        })
                val alert11: AlertDialog = builder.create()
                alert11.show()
            } else {
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    /**
     * Reacts only to the location request code. A denial or an empty result shows a notice, and
     * neither branch changes any state.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // grantResults is empty when the request was interrupted; only one permission was
                // requested, so index 0 holds its result.
                if (grantResults.size > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // izin diberikan
                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Perhatian")!!.setMessage("Aplikasi ini tidak mendapatkan permission / izin untuk mendapatkan data lokasi Anda.")
                            .setCancelable(false)
                            .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, id ->
                            })
                    val alert11: AlertDialog = builder.create()
                    alert11.show()
                }
                return
            }
        }
    }

    /**
     * Returns false when there is no active network or when it is not connected.
     */
    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }

    /**
     * Inflates menu_about_amr, and returning true makes it visible.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_about_amr, menu)
        return true
    }

    /**
     * Only AboutAMR is handled here; every other id goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.AboutAMR -> {
                startActivity(Intent(this, AMRAbout::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }




    /**
     * Removes the listener before the superclass teardown so the LocationManager stops calling
     * into this activity; the safe call skips this step when the field was never set.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationListener)
        super.onDestroy()
    }
}
