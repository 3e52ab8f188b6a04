package id.co.welmetra.jateng.mso.mobile

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import wsstub.WsStandIn
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** What the tests share: the web-service stand-in on loopback, the signed-in user, the network state, waiting. */
object TestEnv {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Starts the web-service stand-in on a free local port and points the app at it. */
    fun startWs(): WsStandIn {
        val ws = WsStandIn().start(0)
        System.setProperty("mso.ws.host", ws.url)
        return ws
    }

    /** Grants the runtime permissions the screens ask for, so that no permission request is started. */
    fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION)

    /** Writes the preferences the login writes ("AppProperties"). */
    fun signIn(role: String, username: String = "petugas1", unit: String = "52110", nama: String = "Petugas Satu") {
        context.getSharedPreferences("AppProperties", 0).edit()
                .putString("username", username).putString("nama", nama).putString("unit", unit)
                .putString("role", role).putString("mesg", "").putBoolean("isLogin", true).commit()
    }

    /** Switches Utility.isOnline between online (wifi) and offline. */
    fun online(on: Boolean) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val shadow = shadowOf(cm)
        if (on) {
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadow.setDefaultNetworkActive(true)
            shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            shadow.setNetworkCapabilities(cm.activeNetwork, caps)
        } else {
            shadow.setDefaultNetworkActive(false)
            shadow.setActiveNetworkInfo(null)
        }
    }

    /** Runs the main looper until cond holds (background work such as CallWS and uploads runs on real threads). */
    fun waitFor(timeoutMs: Long = 15000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs} ms")
            Thread.sleep(20)
        }
    }

    /** Waits for an alert (not CallWS's progress dialog) to show, and returns it. */
    fun waitAlert(): AlertDialog {
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is ProgressDialog && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** Builds and sets up the screen that `from` started last, with the intent it was started with. */
    @Suppress("UNCHECKED_CAST")
    fun open(from: Activity): Activity {
        val i = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    }

    /** The camera, a device: answers the capture request that `a` started with a small JPEG at EXTRA_OUTPUT. */
    fun photo(a: Activity) = shadowOf(a).receiveResult(capture(a), Activity.RESULT_OK, Intent())

    /** The camera's part alone: the JPEG at EXTRA_OUTPUT of the capture request; returns that request. */
    fun capture(a: Activity): Intent {
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.action)
        val out = File(req.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        out.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out)
        return req.intent
    }

    /** A finger's tap on the view (down, up, then the posted click): a disabled view takes it and does nothing. */
    fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The activity that the given one started last, or null. */
    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity
}
