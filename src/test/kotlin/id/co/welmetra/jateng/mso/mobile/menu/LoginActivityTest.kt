/*
 * Drives LoginActivity under Robolectric against WsStandIn and checks the form, online and offline
 * sign-in, server refusals, the follow-up for a role, and the init reset. Each test builds a new
 * activity, types credentials and clicks login through login(), then waits through TestEnv for the
 * alert, toast or started activity that ends the flow. Tests share state through the AppProperties
 * preferences and the DBHelper database. setUp starts ws and reports the device online before any
 * activity is built, and tearDown stops ws after each test.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import wsstub.WsStandIn

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var ws: WsStandIn
    /**
     * A getter, so each read fetches the AppProperties preferences again from TestEnv.context.
     * Mode 0 is private mode.
     */
    private val prefs get() = TestEnv.context.getSharedPreferences("AppProperties", 0)

    /**
     * Runs before each test, so every test starts with ws running, the device online and
     * permissions granted. Tests that need offline mode switch it off themselves.
     */
    @Before fun setUp() { ws = TestEnv.startWs(); TestEnv.online(true); TestEnv.grantPermissions() }
    @After fun tearDown() = ws.stop()

    /**
     * Builds a new LoginActivity through the full setup, fills both fields and clicks login. The
     * activity is returned so the caller can inspect what it started, which may only happen later.
     */
    private fun login(user: String, pass: String): LoginActivity {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.txtUsername).setText(user)
        a.findViewById<EditText>(R.id.txtPassword).setText(pass)
        a.findViewById<Button>(R.id.btnLogin).performClick()
        return a
    }

    private fun waitAlert() = TestEnv.waitAlert()

    /**
     * Message text of a shown dialog, read through its Robolectric shadow.
     */
    private fun message(d: AlertDialog) = shadowOf(d).message.toString()

    @Test fun showsLoginForm() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(a.findViewById<EditText>(R.id.txtUsername).isShown)
        assertTrue(a.findViewById<EditText>(R.id.txtPassword).isShown)
        assertTrue(a.findViewById<Button>(R.id.btnLogin).isShown)
        assertEquals("Versi : 1.0 (1)", a.findViewById<TextView>(R.id.txtVersi).text.toString())
    }

    @Test fun onlineLoginCachesUserThenOfflineLoginUsesIt() {
        val a = login("admin01", "rahasia1")
        // The online login finishes later, so the test polls until some activity has been started
        // before taking it.
        TestEnv.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(MMenu::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("0.1.1.1.1.1.1.1.1.0", prefs.getString("role", ""))
        // The online login leaves a local user row, found by username and the md5 of the password;
        // the offline half below depends on it.
        assertEquals(1, DBHelper(a).UsersRead("admin01", id.co.welmetra.jateng.mso.mobile.function.Utility.md5("rahasia1")).size)

        TestEnv.online(false)
        // Clearing the preferences drops the stored session, so the logins below go through the
        // form instead of resuming.
        prefs.edit().clear().commit()
        val wrong = login("admin01", "salah")
        // With the network off, the refusal has this wording, which differs from the server
        // refusal checked in the next test.
        assertEquals("Username/Password tidak sesuai", message(waitAlert()))
        assertTrue(shadowOf(wrong).peekNextStartedActivity() == null)
        val right = login("admin01", "rahasia1")
        // There is no wait here: offline, the menu is expected to be started by the click itself.
        assertEquals(MMenu::class.java.name, shadowOf(right).nextStartedActivity.component!!.className)
        assertTrue(right.findViewById<TextView>(R.id.txtVersi).text.endsWith("Off Line Mode"))
        assertTrue(prefs.getBoolean("isLogin", false))
    }

    @Test fun serverRefusalsShowTheirMessage() {
        login("admin01", "salah")
        val bad = waitAlert()
        assertEquals("Error", shadowOf(bad).title.toString())
        assertEquals("Username atau Password salah", message(bad))
        // Dismissed before the second login, so the alert awaited next is the new refusal.
        bad.dismiss()
        login("norole", "norole123")
        assertEquals("User norole belum mendapat Role", message(waitAlert()))
        // Neither refusal may leave the user marked as logged in.
        assertTrue(!prefs.getBoolean("isLogin", false))
    }

    @Test fun role2UserSeesWeekSummaryThenMenu() {
        val a = login("p2tl01", "p2tl123")
        val d = waitAlert()
        assertTrue(message(d).startsWith("Pemeriksaan 1 Minggu Lalu"))
        // For this role the summary dialog holds back the menu until its positive button is
        // pressed.
        assertTrue(shadowOf(a).peekNextStartedActivity() == null)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestEnv.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(MMenu::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("2.1.0.0.0.0.0.0.0.0", prefs.getString("role", ""))
    }

    @Test fun mesgShowsAsToast() {
        login("up3adm", "admin123")
        // Passes once the latest toast equals the text that ws returns for this user.
        TestEnv.waitFor { ShadowToast.getTextOfLatestToast() == "Harap sinkron data offline" }
    }

    @Test fun resumeOpensMenuAtOnce() {
        // A stored session makes the activity start the menu during setup, with nothing typed.
        TestEnv.signIn("0.1.1.1.1.1.1.1.1.0")
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MMenu::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test fun initResetClearsTablesAndReloadsIndikasi() {
        val db = DBHelper(TestEnv.context)
        // A user inserted beforehand shows that the reset wipes the users table.
        db.Usersinsert(id.co.welmetra.jateng.mso.mobile.UsersModel("x", "y", "n", "u", "0.1.1.1.1.1.1.1.1.0"))
        login("init", "init")
        assertEquals("Data Berhasil disimpan 20 Record", message(waitAlert()))
        assertEquals(0, db.UsersRead("x", "y").size)
        // The reload request must be the last call ws received.
        assertEquals("amrgetindikasi.aspx", ws.received.last().first)
    }
}
