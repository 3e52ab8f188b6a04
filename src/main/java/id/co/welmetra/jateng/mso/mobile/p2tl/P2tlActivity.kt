/*
 * Shows the signed-in user and unit, builds a role-dependent menu, asks for fine location
 * permission and listens to GPS until a fix is accurate to within 20 metres. onCreate runs these
 * steps in order: user info, menu, permission check, a prompt when GPS is off, then registering
 * the location listener. The locationManager field is shared by onCreate, the listener and
 * onDestroy, which unregisters the listener. Keluar posts the stored username to a web service and
 * shows the JSON reply, decoded into HasilCari, in dialogs.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.ListView
import android.widget.TextView

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.MyCustomer
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu

import org.jetbrains.anko.alert

class P2tlActivity : AppCompatActivity() {
    private var locationManager: LocationManager? = null
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches on it to
     * recognise the location request.
     */
    private var MY_PERMISSIONS_REQUEST_LOCATION = 10
    /**
     * Shared preferences file that every stored value here is read from (username, nama, role,
     * unit).
     */
    val PREFS_NAME = "AppProperties"
    /**
     * Listener that unregisters itself after its first accurate fix; the status and provider
     * callbacks do nothing.
     */
    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Stop listening once the fix is accurate to within 20 metres
            if (location.getAccuracy() <= 20) {
                locationManager?.removeUpdates(this)
            }
        }
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_p2tl)
        // The !! throws if the activity's theme provides no support action bar.
        supportActionBar!!.title = "P2TL"

        setUserInfo()
        inisiasiMenu()

        val pesan = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getString("mesg", "")

        // The permission request is asynchronous, so the code below runs before the user answers;
        // without permission, requestLocationUpdates throws SecurityException, the empty catch
        // absorbs it, and no updates are registered.
        cekPermissionLocation()

        if (!isGPSEnabled(this)) {
            // Dialog is shown only when the GPS provider is disabled; startup continues either
            // way.
            alert(P2tlActivityOnCreateClosure(this)).show()
        }
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // A minimum time of 1000 ms and a minimum distance of 0 give updates at most once a
            // second, whether or not the device moves.
            locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000, 0f, locationListener)
        } catch (se: SecurityException) {
        }
    }

    /**
     * Checks only the GPS provider, so a device with only network location enabled counts as
     * disabled.
     */
    fun isGPSEnabled(mContext: Context) : Boolean {
        val mLocationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun setUserInfo() {
        val txtUserInfo = findViewById<TextView>(R.id.txtUserInfo)
        txtUserInfo.text = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getString("username", "") + " / " +
                getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("nama","")
        // Role is stored as a dotted string and only the part before the first dot is used: "1.3"
        // gives "1", a value with no dot is used whole, and a missing role gives "".
        val rol = (getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("role", ""))!!.split(".")[0]
        // Role prefix is passed to Utility.Rolles, and its result is appended after the unit with
        // a hyphen.
        val roll = Utility.Rolles(rol)
        val txtUnitInfo = findViewById<TextView>(R.id.txtUnitInfo)
        txtUnitInfo.text = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "") + "-" + roll
    }

    /**
     * Roles "0" and "1" get six entries and role "2" gets four; any other role, including an empty
     * one, leaves the list without an adapter or click handler.
     */
    fun inisiasiMenu() {
        val rol = (getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("role", ""))!!.split(".")[0]
        when (rol) {
            "0", "1" -> {
                val daftar = listOf(DaftarMenu(1, "MANAJEMEN SO"), DaftarMenu(2, "PENCARIAN"),
                        DaftarMenu(3,  "ENTRI DATA ONLINE"), DaftarMenu(4, "ENTRI DATA OFFLINE"),
                        DaftarMenu(5, "UTILITY"), DaftarMenu(6, "REALISASI P2TL"))
                var adapter = MenuListAdapter(this, daftar)
                var lvMenu = findViewById<ListView>(R.id.lvMenu)
                lvMenu.adapter = adapter
                // The handler gets the same list as the adapter, so a clicked position lines up
                // with an entry in daftar.
                var itemClick = P2tlActivityInisiasiMenuClosure(this, daftar)
                // This looks up the same R.id.lvMenu view as lvMenu, so the adapter and the click
                // handler sit on one ListView.
                var lvMenuBawah = findViewById<ListView>(R.id.lvMenu)
                lvMenuBawah.onItemClickListener = itemClick
            }
            "2" -> {
                val daftar = listOf(DaftarMenu(1, "PENCARIAN"), DaftarMenu(2,  " ON LINE"),
                        DaftarMenu(3, "OFF LINE"), DaftarMenu(4, "UTILITY"))
                var adapter = MenuListAdapter(this, daftar)
                var lvMenu = findViewById<ListView>(R.id.lvMenu)
                lvMenu.adapter = adapter
                var itemClick = P2tlActivityInisiasiMenuClosure2(this, daftar)
                var lvMenuBawah = findViewById<ListView>(R.id.lvMenu)
                lvMenuBawah.onItemClickListener = itemClick
            }
        }
    }

    fun cekPermissionLocation() {
        // Below API 23 this stays 0, the value of PERMISSION_GRANTED, so no request is made
        // because those versions grant permissions at install.
        var readPermision = 0
        if (Build.VERSION.SDK_INT >= 23) {
            readPermision = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if ( readPermision != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied the permission before without choosing never to be
            // asked again; an explanation dialog is shown first, and its OK button makes the
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder(this)
                        .setTitle("Perhatian")
                        .setMessage("Aplikasi ini perlu mendapatkan ijin untuk mendapatkan data lokasi. \n\n" +
                                "Klik ALLOW / IZINKAN pada halaman permintaan izin berikut ini.")
                        .setCancelable(false)
                        .setPositiveButton("OK") {
                            _, _ ->  ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                                MY_PERMISSIONS_REQUEST_LOCATION)
                        }
                        .create().show()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    /**
     * Only the location request code is handled. A grant does nothing further here, and a denial
     * only shows an information dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // An empty grantResults means the request was interrupted, and it is treated as a
                // denial.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    AlertDialog.Builder(this)
                            .setTitle("Perhatian")
                            .setMessage("Aplikasi ini tidak mendapatkan permission / izin untuk mendapatkan data lokasi Anda.")
                            .setCancelable(false)
                            .setPositiveButton("OK", P2tlActivityOnRequestPermissionsResultBuilderClosure)
                            .create().show()
                }
                return
            }
            else -> {
            }
        }
    }

    /**
     * A null active network counts as offline, as does a network that exists but is not connected.
     */
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = cm.activeNetworkInfo
        val isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnected)
        return isConnected
    }
    /**
     * Sends the stored username by POST to tougol.aspx through CallWS. The reply comes back in
     * onResult, and the request starts only when execute is called at the end.
     */
    fun Keluar() {
        val url = Utility.alamatWs + "tougol.aspx"
        // The cast is needed because getString returns String?, while the parameter list expects
        // Pair<String, String>.
        val parameter = listOf(("username" to getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")) as Pair<String, String>)
        val firstHttpRequest = CallWS(this, "POST", url, parameter, true,
                object : CallWSResponse {
                    override fun onResult(pContext: Context?, pResult: String?) {
                        try {
                            if (pResult == null) {
                                // Throwing sends a null reply to the catch below; a bare
                                // NullPointerException has a null message, so the dialog reads
                                // "null".
                                throw NullPointerException()
                            }
                            // Only text wrapped in braces is handed to Gson; anything else, such
                            // as an HTML error page, is shown raw in the Parse Error branch.
                            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                                val gson = Gson()
                                val objek = gson.fromJson<HasilCari>(pResult, HasilCari::class.java)
                                // An rc of 0 counts as success and shows a dialog only when msg is
                                // non-empty; any other rc shows msg under the Error title.
                                if (objek.rc == 0) {
                                    if (objek.msg.length > 0) {
                                        alert {
                                            title = "Information"
                                            message = objek.msg
                                            isCancelable = false
                                            positiveButton("OK") {
                                            }
                                        }.show()
                                    }
                                } else {
                                    alert {
                                        title = "Error"
                                        message = objek.msg
                                        isCancelable = false
                                        positiveButton("OK") {
                                        }
                                    }.show()
                                }
                            } else {
                                alert {
                                    title = "Parse Error"
                                    message = pResult
                                    isCancelable = false
                                    positiveButton("OK") {
                                    }
                                }.show()
                            }
                        } catch (ex: Exception) {
                            // Catches Gson parse failures on malformed braces as well as the null
                            // reply, showing the exception message.
                            alert {
                                title = "Exception"
                                message = ex.message.toString()
                                isCancelable = false
                                positiveButton("OK") {
                                }
                            }.show()
                        }
                    }
                })
        firstHttpRequest.execute()
    }

    /**
     * Shape of the JSON reply expected from the service; Keluar reads only rc and msg, and result
     * is decoded but not used here.
     */
    class HasilCari(
            val rc: Int,
            val msg: String,
            val result: MyCustomer
    )

    override fun onDestroy() {
        /**
         * Unregistering before super.onDestroy stops fixes from reaching a destroyed activity,
         * even when the listener has not yet removed itself.
         */
        locationManager?.removeUpdates(locationListener)
        super.onDestroy()
    }
}
