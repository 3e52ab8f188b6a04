package id.co.welmetra.jateng.mso.mobile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.menu.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wsstub.WsStandIn

/**
 * Starts the program (not a test; the default test run leaves it out): the web-service stand-in on
 * a local port and the app under Robolectric at LoginActivity, whose screen it prints.
 * `-Dlogin=user:password` also signs in and prints the screen that opens next.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test fun start() {
        val ws = WsStandIn().start(Integer.getInteger("port", 8080))
        System.setProperty("mso.ws.host", ws.url)
        println("web-service stand-in: ${ws.url}")
        TestEnv.online(true)
        TestEnv.grantPermissions()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        show(login)
        System.getProperty("login")?.split(":", limit = 2)?.let { (user, password) ->
            login.findViewById<EditText>(R.id.txtUsername).setText(user)
            login.findViewById<EditText>(R.id.txtPassword).setText(password)
            login.findViewById<Button>(R.id.btnLogin).performClick()
            TestEnv.waitFor { shadowOf(login).peekNextStartedActivity() != null }
            val next = shadowOf(login).nextStartedActivity
            show(Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get())
        }
        ws.stop()
    }

    private fun show(a: Activity) {
        println("== ${a.javaClass.simpleName}")
        fun walk(v: View) {
            if (v is TextView && v.isShown) println("  [${v.javaClass.simpleName}] ${if (v.text.isEmpty()) v.hint ?: "" else v.text}")
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            if (v is android.widget.GridView) println("  grid: ${v.adapter.count} tiles")
        }
        walk(a.window.decorView)
    }
}
