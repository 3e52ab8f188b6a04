/*
 * Serves as the HARMET home screen. It shows the signed-in user and unit from the shared
 * preferences file AppProperties, builds a role-dependent menu list and starts the matching
 * activity for each tap. On creation it asks for fine location permission, warns when GPS is off
 * and subscribes to GPS updates. The listener drops that subscription once a fix is accurate to 20
 * m, and onDestroy drops it in any case. The role level is the part of the stored role before the
 * first dot, and it decides both which menu list is shown and which click mapping reads its ids,
 * so the two must change together. An options menu item opens the meter number scanner and is
 * hidden for some unit lines.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.Manifest
import android.content.Context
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
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import id.co.welmetra.jateng.mso.mobile.p2tl.MenuListAdapter

import org.jetbrains.anko.alert

class HarmetActivity : AppCompatActivity() {
    /**
     * Set in onCreate and shared by the listener and onDestroy so both cancel the same GPS
     * subscription; it is null until then, hence the safe calls.
     */
    private var locationManager: LocationManager? = null
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the location
     * permission request.
     */
    private var MY_PERMISSIONS_REQUEST_LOCATION = 10
    /**
     * Name of the preferences file holding login data such as username, nama, unit, role and the
     * isLogin flag.
     */
    val PREFS_NAME = "AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet)
        supportActionBar!!.title = "HARMET"

        setUserInfo()
        inisiasiMenu()
        this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("mesg","")

        // The permission prompt is asynchronous, so onCreate continues and may request GPS updates
        // below before the user has answered.
        cekPermissionLocation()

        // The alert cannot be dismissed except with OK, which opens the system location settings;
        // onCreate does not wait for it and goes on to request updates.
        if (!isGPSEnabled(this)) {
            // GPS mati: arahkan pengguna ke pengaturan lokasi
            this.alert {
                title = "Perhatian"
                message = "GPS tidak aktif. Aktifkan GPS untuk mendapatkan data lokasi."
                isCancelable = false
                positiveButton("OK") {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }.show()
        }
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Asks for a GPS fix every 1000 ms with no minimum distance; without fine location
        // permission this throws SecurityException, which is caught so the screen still opens.
        try {
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.0f, locationListener)
        } catch (se: SecurityException) {

        }

    }

    /**
     * Checks only the GPS provider, so network-based location being on still counts as disabled
     * here.
     */
    fun isGPSEnabled (mContext: Context): Boolean{
        var locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Accuracy is a radius in metres, so the first fix within 20 m ends the subscription;
            // for example, 15.0 stops it, while 35.0 keeps it running.
            if (location.accuracy <= 20) {
                locationManager?.removeUpdates(this)
            }
        }
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    fun setUserInfo() {
        var v = findViewById(R.id.txtUserInfo) as TextView
        // Fills the header as username / nama, reading each value from AppProperties with an empty
        // string as the default.
        v.text = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "") + " / " +
                this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("nama", "")
        // Keeps the part before the first dot, so a stored role of 1.2 gives 1; an empty role
        // gives an empty string rather than failing.
        var roleLevel = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("role", "")!!.split(".")[0]
        var roll = Utility.Rolles(roleLevel)
        v = findViewById(R.id.txtUnitInfo) as TextView
        v.text = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "") + "-" + roll
    }

    fun inisiasiMenu() {
        var roleLevel = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("role", "")!!.split(".")[0]

        //cek level user, level 0 dan 1 untuk menu APPROVAL
        var daftarMenu = if (roleLevel == "0" || roleLevel == "1") {
            listOf(DaftarMenu(1, "APPROVAL LAPORAN YANTEK"),
                   DaftarMenu(2,"PENCARIAN"),
                   DaftarMenu(3,"ENTRI GANTI METER"),
                    DaftarMenu(4,"ENTRI GANTI METER Per-IDPEL"),
                    DaftarMenu(5,"SELESAI TANPA GANTI METER"),
                    DaftarMenu(6,"DOKUMENTASI BA"),
                    DaftarMenu(7,"TOKEN SISA KWH LPB "),
                    DaftarMenu(8,"ENTRI GANTI MCB Per-IDPEL"))
        }else {
            listOf(DaftarMenu(1,"PENCARIAN"),
                    DaftarMenu(2,"ENTRI GANTI METER"),
                    DaftarMenu(3,"ENTRI GANTI METER Per-IDPEL"),
                    DaftarMenu(4,"SELESAI TANPA GANTI METER"),
                    DaftarMenu(5,"DOKUMENTASI BA"),
                    DaftarMenu(6,"TOKEN SISA KWH LPB "),
                    DaftarMenu(7,"ENTRI GANTI MCB Per-IDPEL")
            )
        }

        val daftarMenuAdapter = MenuListAdapter(this, daftarMenu)
        var listView = findViewById(R.id.lvMenu) as ListView
        listView.adapter = daftarMenuAdapter

        // The click mapping uses the same role test as the list, because it maps the tapped
        // entry's id by that list's numbering; adding an entry to one list needs the matching case
        // here.
        listView.onItemClickListener = if (roleLevel == "0" || roleLevel == "1") {
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val menuId = daftarMenu[position].id
                // Ids other than 99 start a screen; id 99 instead asks for confirmation before
                // logging out.
                if (menuId != 99) {
                    when (menuId) {
                        1 -> startActivity(Intent(this, HarmetApprovalActivity::class.java))
                        2 -> startActivity(Intent(this, harmetPencariActivity::class.java))
                        3 -> startActivity(Intent(this, harmetPilihDataActivity::class.java))
                        4 -> startActivity(Intent(this, HarmetInputSisirActivity::class.java))
                        5 -> startActivity(Intent(this, harmetSelesaiTGMActivity::class.java))
                        6 -> startActivity(Intent(this, harmetPilihFotoBaActivity::class.java))
                        7 -> startActivity(Intent(this, harmetSisaKwhActivity::class.java))
                        8 -> startActivity(Intent(this, HarMcbInputActivity::class.java))
                    }
                } else {
                    this.alert {
                        title = "Konfirmasi"
                        message = "Apakah Anda yakin ingin keluar dari aplikasi?"
                        isCancelable = false
                        positiveButton("YA") {
                            // commit writes the isLogin flag synchronously, so it is stored before
                            // finishAffinity closes every activity of this task.
                            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("isLogin", false).commit()
                            finishAffinity()
                        }
                        negativeButton("Tidak") {}
                    }.show()
                }
            }
        } else {
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val menuId = daftarMenu[position].id
                if (menuId != 99) {
                    when (menuId) {
                        1 -> startActivity(Intent(this, harmetPencariActivity::class.java))
                        2 -> startActivity(Intent(this, harmetPilihDataActivity::class.java))
                        3 -> startActivity(Intent(this, HarmetInputSisirActivity::class.java))
                        4 -> startActivity(Intent(this, harmetSelesaiTGMActivity::class.java))
                        5 -> startActivity(Intent(this, harmetPilihFotoBaActivity::class.java))
                        6 -> startActivity(Intent(this, harmetSisaKwhActivity::class.java))
                        7 -> startActivity(Intent(this, HarMcbInputActivity::class.java))
                    }
                } else {
                    this.alert {
                        title = "Konfirmasi"
                        message = "Apakah Anda yakin ingin keluar dari aplikasi?"
                        isCancelable = false
                        positiveButton("YA") {
                            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("isLogin", false).commit()
                            finishAffinity()
                        }
                        negativeButton("Tidak") {}
                    }.show()
                }
            }
        }

    }

    fun cekPermissionLocation() {
        var permissionCheck = PackageManager.PERMISSION_GRANTED
        // Before Android 6.0 permissions are granted at install time, so the value stays granted
        // and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
        }

        if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // This is true when the user has denied the permission before, so an explanation
            // dialog comes before the system prompt; otherwise the prompt is shown directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("Perhatian")
                        .setMessage("Aplikasi ini perlu mendapatkan ijin untuk mendapatkan data lokasi. \n\nKlik ALLOW / IZINKAN pada halaman permintaan izin berikut ini.")
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialogInterface, i ->
                            ActivityCompat.requestPermissions(this,
                                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                                    MY_PERMISSIONS_REQUEST_LOCATION)
                        }
                        .create().show()

            } else {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // An empty result array, as when the request is interrupted, falls into the denial
                // branch; on a grant nothing more is done here.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    android.support.v7.app.AlertDialog.Builder(this)
                            .setTitle("Perhatian")
                            .setMessage(
                                    "Aplikasi ini tidak mendapatkan permission / izin untuk mendapatkan data lokasi Anda.")
                            .setCancelable(false)
                            .setPositiveButton("OK") { _, _ -> }
                            .create().show()
                }
                return
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network, activeNetworkInfo is null and the result is false.
     */
    fun isOnline(context: Context): Boolean {
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = conn.activeNetworkInfo
        if (netInfo != null && netInfo.isConnected) {
            return true
        }
        return false
    }


    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        var v = findViewById(R.id.txtUnitInfo) as TextView
        var text = v.text
        // The unit line is the unit followed by the label from Utility.Rolles, so User in either
        // part hides the first options item; any other text shows it.
        if (text.contains("User"))
            menu.getItem(0).isVisible = false
        else
            menu.getItem(0).isVisible = true

        return super.onPrepareOptionsMenu(menu)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_entri_meter, menu)
        // Returning true makes the inflated items appear; onPrepareOptionsMenu then decides the
        // first item's visibility each time the menu is shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.EntriNoMeter) {
            // Opens the meter number scan screen; any other item falls back to the default
            // handling.
            var scanNoMeterActivity = Intent(applicationContext, ScanNometerActivity::class.java)
            startActivity(scanNoMeterActivity)
            true

        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Cancels the GPS subscription in case no fix reached 20 m, so the location manager stops
        // calling this listener after the activity is destroyed.
        locationManager?.removeUpdates(locationListener)
        super.onDestroy()
    }
}
