/*
 * Exercises MMenu and its user-info screen under Robolectric with WsStandIn. The tests check which
 * tiles a role string yields and which activity each tile opens, the error for a role of the wrong
 * length, logging out on the third back press, and password changes. Every test signs in through
 * TestEnv with a role and a username before building an activity, because the screens read the
 * stored session. ws records each request, so tests can check the endpoint and its parameters
 * afterwards.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import id.co.welmetra.jateng.mso.mobile.amr.AmrActivity
import id.co.welmetra.jateng.mso.mobile.dashboard.MenuEis
import id.co.welmetra.jateng.mso.mobile.harmet.HarmetActivity
import id.co.welmetra.jateng.mso.mobile.harmet.ScanNometerActivity
import id.co.welmetra.jateng.mso.mobile.other.UserInfoActivity
import id.co.welmetra.jateng.mso.mobile.p2tl.P2tlActivity
import id.co.welmetra.jateng.mso.mobile.segel.SegelActivity
import id.co.welmetra.jateng.mso.mobile.valapp.ValappActivity
import id.co.welmetra.jateng.mso.mobile.yantek.YantekActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import wsstub.WsStandIn

@RunWith(RobolectricTestRunner::class)
class MMenuTest {
    private lateinit var ws: WsStandIn

    @Before fun setUp() { ws = TestEnv.startWs(); TestEnv.online(true); TestEnv.grantPermissions() }
    @After fun tearDown() = ws.stop()

    /**
     * Signs in, then builds MMenu. The result of signIn is ignored and only the built activity is
     * returned, so a second call replaces the stored session.
     */
    private fun menu(role: String, username: String = "admin01") = TestEnv.signIn(role, username).let {
        Robolectric.buildActivity(MMenu::class.java).setup().get()
    }

    /**
     * Waits for an alert and returns its message text.
     */
    private fun alertMessage(): String {
        return shadowOf(TestEnv.waitAlert()).message.toString()
    }

    @Test fun tilesFollowRoleFlagsAndOpenTheirModules() {
        val a = menu("0.1.1.1.1.1.1.1.1.0")
        val grid = a.findViewById<GridView>(R.id.gridView)
        val modules = listOf(P2tlActivity::class.java, AmrActivity::class.java, HarmetActivity::class.java, ValappActivity::class.java,
                SegelActivity::class.java, YantekActivity::class.java, MenuEis::class.java, ScanNometerActivity::class.java)
        // This role string gives eight tiles. The list holds the activity each grid position is
        // expected to start, in grid order.
        assertEquals(modules.size, grid.adapter.count)
        modules.forEachIndexed { i, m ->
            grid.performItemClick(null, i, i.toLong())
            // nextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity its own click started.
            assertEquals(m.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
        // A different role string gives a grid with a single tile.
        assertEquals(1, menu("3.0.1.0.0.0.0.0.0.0").findViewById<GridView>(R.id.gridView).adapter.count)
    }

    @Test fun roleOfWrongLengthShowsError() {
        menu("1.1.1")
        // The alert repeats the stored role, followed by the marker text.
        assertEquals("1.1.1 NoR ?", alertMessage())
    }

    @Test fun threeBacksLogOut() {
        val a = menu("0.1.1.1.1.1.1.1.1.0")
        a.onBackPressed(); a.onBackPressed()
        // With a default of false, this passes only if isLogin is still stored as true after two
        // presses.
        assertTrue(TestEnv.context.getSharedPreferences("AppProperties", 0).getBoolean("isLogin", false))
        a.onBackPressed()
        // Here the default is true, so the check passes only when the third press has stored
        // false.
        assertFalse(TestEnv.context.getSharedPreferences("AppProperties", 0).getBoolean("isLogin", true))
        // The logout request may reach ws after the press returns, so the test polls its log. The
        // username sent is the one given to signIn.
        TestEnv.waitFor { ws.received.any { it.first == "tougol.aspx" } }
        assertEquals("admin01", ws.received.last { it.first == "tougol.aspx" }.second["username"])
    }

    @Test fun userInfoChangesPasswordWithItsRefusals() {
        val m = menu("0.1.1.1.1.1.1.1.1.0")
        m.onOptionsItemSelected(RoboMenuItem(R.id.infouser))
        assertEquals(UserInfoActivity::class.java.name, shadowOf(m).nextStartedActivity.component!!.className)

        val admin = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        admin.findViewById<Button>(R.id.btnSimpan).performClick()
        // admin01, the default user of menu(), is refused on save before any password field is
        // read.
        assertEquals("User Join Domain tidak dapat di Rubah ", alertMessage())

        // Switches the session to a user whose password can change. The activity is built again so
        // it reads the new session.
        TestEnv.signIn("3.0.1.0.0.0.0.0.0.0", "amr01")
        val user = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        user.findViewById<EditText>(R.id.edtPassOld).setText("amr123")
        user.findViewById<EditText>(R.id.edtPassNew1).setText("baru1")
        user.findViewById<EditText>(R.id.edtPassNew2).setText("baru2")
        user.findViewById<Button>(R.id.btnSimpan).performClick()
        // Two different new passwords are refused with this alert.
        assertEquals("Password Baru belum Sinkron", alertMessage())
        user.findViewById<EditText>(R.id.edtPassNew2).setText("baru1")
        user.findViewById<Button>(R.id.btnSimpan).performClick()
        // Either outcome ends the wait: the screen finishing, or an alert titled Informasi.
        TestEnv.waitFor { user.isFinishing || ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title.toString() == "Informasi" } == true }
        // The last request must be the password change, sent for amr01.
        ws.received.last().let { assertEquals("UserInfo.aspx", it.first); assertEquals("amr01", it.second["username"]) }
    }
}
