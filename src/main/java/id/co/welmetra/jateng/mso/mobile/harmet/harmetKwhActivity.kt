/*
 * Shows the HARMET screen: a header with the user and unit read from the AppProperties shared
 * preferences, a two-entry list that opens harmetSisaKwhActivity or harmetTsKwhActivity, and an
 * options menu whose first item opens ScanNometerActivity. onCreate fills the header before the
 * options menu is prepared, and onPrepareOptionsMenu reads the unit text back from that header to
 * decide whether the first menu item is shown.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import id.co.welmetra.jateng.mso.mobile.p2tl.MenuListAdapter
import kotlinx.android.synthetic.main.activity_harmet_kwh.*

class harmetKwhActivity : AppCompatActivity() {
    private var locationManager: LocationManager? = null
    private var MY_PERMISSIONS_REQUEST_LOCATION = 10
    // Name of the private preferences file that supplies username, nama, role and unit to this
    // screen.
    val PREFS_NAME = "AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_kwh)
        this.supportActionBar!!.setTitle("HARMET")
        setUserInfo()
        inisiasiMenu()

        val sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        sp.getString("mesg", "")
    }

    fun setUserInfo() {
        // The header shows username and nama joined by " / ", for example "abc / def"; a missing
        // key gives an empty string on that side.
        val tv = findViewById(R.id.txtUserInfo) as TextView
        tv.setText(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("username", "") + " / " + getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("nama", ""))

        var role = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("role", "")
        // Only the part before the first dot goes to Utility.Rolles: role "a.b" gives "a", and an
        // empty role splits to one empty string.
        val param = role!!.split(".")
        val roles = Utility.Rolles(param[0])

        val tvTrmu = findViewById(R.id.txtUnitInfo) as TextView
        tvTrmu.setText(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("unit", "") + "-" + roles)
    }

    fun inisiasiMenu() {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("role", "")

        var menuList = listOf(
            DaftarMenu(1, "TOKEN SISA KWH LPB"),
            DaftarMenu(2, "TAGIHAN SUSULAN KWH")
        )
        val adapter = MenuListAdapter(this, menuList)
        lvMenu.adapter = adapter
        lvMenu.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Dispatch uses the DaftarMenu id, not the row position, so reordering the list
                // keeps each entry's target; any other id does nothing.
                when (menuList[position].id) {
                    1 -> {
                        val intent = Intent(this@harmetKwhActivity, harmetSisaKwhActivity::class.java)
                        startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(this@harmetKwhActivity, harmetTsKwhActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        })
    }
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        var uInfo = findViewById(R.id.txtUnitInfo) as TextView
        var sU = uInfo.text.toString()
        // The unit line is unit, a dash, then the Utility.Rolles result. If that text contains
        // "User", the first item of menu_entri_meter is hidden, and otherwise it is shown.
        // getItem(0) needs the inflated menu to hold at least one item.
        if(sU.contains("User"))
            menu.getItem(0).setVisible(false)
        else
            menu.getItem(0).setVisible(true)
        return super.onPrepareOptionsMenu(menu)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_entri_meter, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            // Opens the meter-number scan screen from the application context; any other item
            // falls through to the default handling.
            R.id.EntriNoMeter -> {
                startActivity(Intent(getApplicationContext(), ScanNometerActivity::class.java))
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }
}
