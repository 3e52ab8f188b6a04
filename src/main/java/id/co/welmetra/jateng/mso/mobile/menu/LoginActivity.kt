/*
 * Login screen that, on creation, requests camera and storage permissions, asks for high-accuracy
 * location settings, shows the app version, and opens MMenu when preferences already record a
 * login. The login button branches on connectivity. Online, the username and password from two
 * string resources clear local tables and refetch data from amrgetindikasi.aspx, and any other
 * credentials are posted to the login web service, whose reply goes to LoginResponseHandler.
 * Offline, credentials are checked against locally stored users by MD5 password hash, and a match
 * writes the user's fields and isLogin into AppProperties before MMenu opens.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.widget.Toast
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.MyAccount
import id.co.welmetra.jateng.mso.mobile.function.Utility
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.alert

class LoginActivity : AppCompatActivity() {
    class HasilLogin(val rc: Int, val msg: String, val result: MyAccount)
    var kali: Int = 0
    /**
     * Named like its type and assigned in onCreate; RessetIndikasi and LoginOffline throw on the
     * lateinit access if they run before that.
     */
    lateinit var DBHelper: DBHelper
    var pref: SharedPreferences? = null
    /**
     * Request code for startResolutionForResult; it stays 0 because the setter is private and
     * nothing here changes it.
     */
    var REQUEST_CHECK_SETTINGS: Int = 0
        private set
    val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    val PREFS_NAME = "AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no action bar, supportActionBar is null and the !! throws NullPointerException,
        // which is swallowed so startup continues.
        try {
            supportActionBar!!.hide()
        } catch (e: NullPointerException) {
        }
        // Must follow requestWindowFeature, because Android rejects window features requested
        // after content is set.
        setContentView(R.layout.activity_login)

        DBHelper = DBHelper(this)

        pref = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        if (hasNoPermissions()) {
            requestPermission()
        }

        this@LoginActivity.displayLocationSettingsRequest(this)

        val nversi = Utility.getVersion(applicationContext, "name")
        val nkode = Utility.getVersion(applicationContext, "code")
        // If getVersion returns 1.2 for name and 5 for code, the label reads Versi : 1.2 (5);
        // LoginOffline later appends an offline suffix.
        txtVersi.text = "Versi : $nversi (${nkode})"

        // Jika Sudah Ada Last Login
        if (pref!!.getBoolean("isLogin", false) == true)
        {
            // This activity is not finished, so it stays beneath MMenu and the listener below is
            // still registered.
            startActivity(Intent(applicationContext, MMenu::class.java))
        }

        btnLogin.setOnClickListener {
            if(Utility.isOnline(this@LoginActivity))
            {
                // Only the exact reset_username and reset_password pair triggers a reset; the
                // reset username with any other password goes to a normal login.
                if (txtUsername.text.toString().equals(getString(R.string.reset_username)))
                {
                    if (txtPassword.text.toString().equals(getString(R.string.reset_password)))
                    {
                        // ini untuk melakukan login awal jadi dibuat belum ada login yang dilakukan.
                        RessetIndikasi()
                    }
                    else
                    {
                        prosesLogin(); // proses si login new
                    }
                }
                else
                {
                    prosesLogin(); // proses si login new
                }
            }
            else
            {
                Toast.makeText(this@LoginActivity, "Anda berada diluar Jangkauan Internet", Toast.LENGTH_SHORT).show()
                LoginOffline()
            }
        }
    }

    /**
     * True if any one of the three is missing; for example, camera granted but storage denied
     * still returns true.
     */
    private fun hasNoPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(){
        ActivityCompat.requestPermissions(
                this,
                permissions,
                0)
    }

    /**
     * Clears every local table, then fetches only when the count read back is 0. Because the count
     * is compared as a string, a numeric 0 passes and any other value skips the fetch.
     */
    fun RessetIndikasi()
    {
        DBHelper.DeleteAllTable()
        if ("${DBHelper.AMRgetRecnINdikasi()}".equals("0"))
        {
            IsikanIndikasi() // method ini adalah indikasi awal jdi alamat online.
        }
    }

    override fun onBackPressed() {
        // Finishes this activity and those below it with the same affinity, so Back leaves the app
        // rather than returning to an earlier screen.
        finishAffinity()
    }

    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun prosesLogin() {
        // Build.ID is the system build label, shared by devices on the same build, while
        // ANDROID_ID is per device; both are sent.
        val mydeviceid = Build.ID.toString()
        val androidId = Settings.Secure.getString(contentResolver,
                Settings.Secure.ANDROID_ID)

        // The reply is handled asynchronously by LoginResponseHandler, so prosesLogin returns
        // before the outcome is known.
        CallWS(this,"POST",Utility.alamatWs + "Appnigol01.aspx", listOf(
                "versi" to Utility.getVersion(applicationContext, "name"),
                "username" to txtUsername.text.toString(),
                "password" to txtPassword.text.toString(),
                "androver" to Utility.AndroVer(),
                "deviceid" to androidId,
                "device" to mydeviceid
        ), true,LoginResponseHandler(this@LoginActivity)).execute()
    }

    private fun displayLocationSettingsRequest(context: Context) {
        val googleApiClient = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build()
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Values are milliseconds: 10 s normal interval, 5 s fastest.
        locationRequest.interval = (10000)
        locationRequest.fastestInterval = (5000)
        val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)

        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback { result ->
            val status = result.status
            googleApiClient.disconnect()
            // Only SUCCESS and RESOLUTION_REQUIRED are matched; any other status code is ignored
            // without feedback.
            when (status.statusCode) {
                LocationSettingsStatusCodes.SUCCESS -> { }
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                    // Shows the system settings dialog; the user's choice comes back through
                    // onActivityResult under REQUEST_CHECK_SETTINGS.
                    status.startResolutionForResult(this@LoginActivity, REQUEST_CHECK_SETTINGS)
                } catch (e: IntentSender.SendIntentException) { }
            }
        }
    }

    // ambil data indikasi dari web service
    fun IsikanIndikasi()
    {
        if (!equals(null)) {
            CallWS(this, "GET", Utility.alamatWs + "amrgetindikasi.aspx", mutableListOf<Pair<String, String>>(
                    "versi" to Utility.getVersion(applicationContext, "name")
            ), true, LoginActivityIsikanIndikasiCallWSClosure(this)).execute()
        }
    }

    fun LoginOffline()
    {
        // Matches username plus the MD5 hash of the typed password, so stored passwords must be
        // MD5 hashes to match.
        var re = DBHelper.UsersRead(txtUsername.text.toString(),Utility.md5(txtPassword.text.toString()))
        if (("${re.size}").equals("0"))
        {
            alert(LoginActivityLoginOfflineClosure).show()
        }
        else
        {
            txtVersi.text = "Versi : " + Utility.getVersion(applicationContext, "name") + " (" + Utility.getVersion(applicationContext, "code") + ") - Off Line Mode"
            // Runs once per matching row; with two rows, MMenu starts twice and preferences keep
            // the second row's values.
            for (item in re)
            {
                val musername = item.username
                val mpassword = item.passw
                val mnama = item.nama
                val munait = item.unit
                val mrole = item.role
                val mar = mrole.split(".")


                //insert to Global variable
                with(pref!!.edit().putString("username", musername)
                        .putString("nama", mnama)
                        .putString("unit", munait)
                        .putString("role", mrole)
                        .putString("mesg", "")
                        .putString("lastKirimAktivasi", Calendar.getInstance().time.toString())
                        .putBoolean("isLogin", true)) {
                    commit()
                }
                startActivity(Intent(applicationContext, MMenu::class.java))

                // Same file as pref, so this rewrites lastKirimAktivasi with a slightly later time
                // after MMenu has been started.
                with(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit())
                {
                    putString("lastKirimAktivasi", Calendar.getInstance().time.toString())
                    commit()
                }
            }
        }
    }
}
