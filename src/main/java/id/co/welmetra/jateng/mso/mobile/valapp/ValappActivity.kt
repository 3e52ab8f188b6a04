/*
 * Shows the VALAPP home screen: a header built from the "AppProperties" shared preferences, a
 * four-item menu that opens other activities, and GPS handling. onCreate fills the header, builds
 * the menu, asks for fine-location permission, warns if the GPS provider is off, and then
 * registers the listener for GPS updates. The listener stops updates on its own once a fix is
 * accurate to 20 metres or better. onDestroy removes the listener again, so updates never outlive
 * the activity. If the user refuses the permission request, the screen only shows an informational
 * dialog.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import id.co.welmetra.jateng.mso.mobile.p2tl.MenuListAdapter
import org.jetbrains.anko.alert

class ValappActivity : AppCompatActivity() {
    private var locationManager: LocationManager? = null
    /**
     * Request code sent with each permission request and matched again in
     * onRequestPermissionsResult to recognise the answer.
     */
    private var MY_PERMISSIONS_REQUEST_LOCATION = 10
    /**
     * Read with mode 0 (MODE_PRIVATE) everywhere in this class, so every read hits the same
     * preferences file.
     */
    val PREFS_NAME: String = "AppProperties"

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Accuracy is a radius in metres: a fix of 15 stops the updates, while one of 35 keeps
            // them running. The location itself is not stored anywhere.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valapp)
        supportActionBar!!.setTitle("VALAPP")
        this.setUserInfo()
        this.inisiasiMenu()
        cekPermissionLocation()
        // The dialog cannot be cancelled, but it does not block. OK opens the system location
        // settings, and onCreate carries on registering updates whatever the GPS state.
        if (!this.isGPSEnabled(this)) {
            alert {
                title = "Peringatan"
                message = "GPS harus diaktifkan sebelum menggunakan aplikasi ini"
                isCancelable = false
                positiveButton("OK") {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                }
            }.show()
        }
        // The permission request above is answered asynchronously, so this often runs before the
        // user decides. Without the permission, requestLocationUpdates throws SecurityException,
        // which is caught so the screen still opens, just without updates.
        try {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Asks for a GPS fix at most every 1000 ms, with a minimum distance of 0, so every fix
            // is reported until the listener removes itself.
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener)
        } catch (e: java.lang.SecurityException) {
        }
    }

    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager: LocationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun setUserInfo () {
        val txtUserInfo = findViewById<TextView>(R.id.txtUserInfo)
        // Missing keys fall back to "", giving lines such as "\n / " when nothing is saved.
        txtUserInfo.text = this.getSharedPreferences(PREFS_NAME,0).getString("nama", "") +
                "\n" + this.getSharedPreferences(PREFS_NAME, 0).getString("username", "") +
                " / " + this.getSharedPreferences(PREFS_NAME, 0).getString("email", "")
        // The role is stored as dot-separated text, and only the first part goes to
        // Utility.Rolles: "2.5" passes "2". An empty role splits into [""], so roleKe[0] always
        // exists.
        val userRole = this.getSharedPreferences(PREFS_NAME, 0).getString("role", "")!!
        val roleKe = userRole.split(".")
        val roleUser = Utility.Rolles(roleKe[0])

        val txtUnitInfo = findViewById<TextView>(R.id.txtUnitInfo)
        txtUnitInfo.text = this.getSharedPreferences(PREFS_NAME,0).getString("unit", "") +
                "-" + roleUser
    }

    fun inisiasiMenu() {
        val menuList = listOf(
                DaftarMenu(1, "PENCARIAN"),
                DaftarMenu(2, "ENTRI DATA TM"),
                DaftarMenu(3, "ENTRI DATA TR"),
                DaftarMenu(4, "UTILITY")
        )

        val adapter = MenuListAdapter(
                this,
                menuList
        )
        val listView = findViewById<ListView>(R.id.lvMenu)

        listView.adapter = adapter

        // Looks up the same lvMenu view as listView above; it is the same object.
        val lvMenu = findViewById<ListView>(R.id.lvMenu)
        lvMenu.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Dispatches on the menu id rather than the position. Position indexes menuList
                // safely because the adapter was built from the same list. An id outside 1 to 4
                // does nothing.
                when(menuList[position].id) {
                    1 -> {
                        val intent = Intent(this@ValappActivity, ValappPencarianActivity::class.java)
                        startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(this@ValappActivity, ValappPilihDataActivity::class.java)
                        startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(this@ValappActivity, ValappPilihDataTrActivity::class.java)
                        startActivity(intent)
                    }
                    4 -> {
                        val intent = Intent(this@ValappActivity, ValappUtilityActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    fun cekPermissionLocation() {
        // Below Android M the check is skipped and sdk stays 0, which equals PERMISSION_GRANTED.
        // There, permissions are granted at install, so no request is made.
        var sdk = 0
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sdk = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if(sdk != PackageManager.PERMISSION_GRANTED) {
            // This is true after an earlier denial that did not choose "don't ask again". In that
            // case the explanation dialog is shown first, and the request is made from its OK
            // button.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Perhatian")
                builder.setMessage("Validasi APP perlu mendapatkan ijin untuk mendapatkan data lokasi. \n\nKlik ALLOW / IZINKAN pada halaman permintaan izin berikut ini.")
                builder.setCancelable(false)
                builder.setPositiveButton("OK"
                ) { dialog, which ->
                    ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION)
                }
                val dialog: AlertDialog = builder.create()
                dialog.show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A grant needs no action here. A denial or cancelled request only shows a dialog
            // whose OK button does nothing, and the app keeps running without location updates.
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.size > 0) && ((grantResults[0] == PackageManager.PERMISSION_GRANTED))) {

                } else {
                    // Permission denied: tell the user.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                    builder.setTitle("Perhatian")
                    builder.setMessage("Validasi APP tidak mendapatkan permission / izin untuk mendapatkan data lokasi Anda.")
                    builder.setCancelable(false)
                    builder.setPositiveButton("OK"
                    ) { dialog, which -> }
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }
                return
            }
        }
    }


    override fun onDestroy() {
        // Stops updates here as well, since the listener only removes itself after a fix accurate
        // to 20 m or better.
        locationManager?.removeUpdates(locationListener)
        super.onDestroy()
    }
}
