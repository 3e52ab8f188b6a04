/*
 * Shows a grid of seven menu tiles and opens a different screen for each tapped tile. Two parallel
 * lists hold the tile images and their names, and both go to MenuAdapter. On a tap, the handler
 * reads the name at the tapped position and picks the activity to start from it.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.amr.AmrActivity
import id.co.welmetra.jateng.mso.mobile.harmet.HarmetActivity
import id.co.welmetra.jateng.mso.mobile.menu.MenuAdapter
import id.co.welmetra.jateng.mso.mobile.p2tl.P2tlActivity
import id.co.welmetra.jateng.mso.mobile.segel.SegelActivity
import id.co.welmetra.jateng.mso.mobile.valapp.ValappActivity
import id.co.welmetra.jateng.mso.mobile.yantek.YantekActivity

class MDashboardActivity : AppCompatActivity() {

    val REQUEST_CHECK_SETTINGS = 0
    val PREFS_NAME = "AppProperties"
    var pref: SharedPreferences? = null
    var kali = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_dashboard)

        // gamb and name must stay aligned: index i in both describes the same tile, and the click
        // handler depends on that position.
        val gamb = ArrayList<Int>()
        val name = ArrayList<String>()

        gamb.add(R.drawable.p2tl2)
        name.add("p2tl")

        gamb.add(R.drawable.haramr2)
        name.add("haramr")

        gamb.add(R.drawable.harmet2)
        name.add("harmet")

        gamb.add(R.drawable.valapp2)
        // This spelling must match the "vallapp" branch below. If either one changes alone, this
        // tile does nothing when tapped.
        name.add("vallapp")

        gamb.add(R.drawable.segel2)
        name.add("segel")

        gamb.add(R.drawable.yantek2)
        name.add("yantek")

        // The dashboard tile opens MenuEis, not another dashboard screen.
        gamb.add(R.drawable.dashboard)
        name.add("dashboard")


        val grid = findViewById<View>(R.id.gridView) as GridView
        grid.adapter = MenuAdapter(this, gamb, name)


        grid.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // kali is set back to 0 on every tile tap, before any screen is opened.
                kali =0
                // Each branch opens its tile's screen, as the main menu does. An unlisted
                // name does nothing.
                when (name[position]) {
                    "p2tl" -> startActivity(Intent(applicationContext, P2tlActivity::class.java))
                    "haramr" -> startActivity(Intent(applicationContext, AmrActivity::class.java))
                    "harmet" -> startActivity(Intent(applicationContext, HarmetActivity::class.java))
                    "vallapp" -> startActivity(Intent(applicationContext, ValappActivity::class.java))
                    "dashboard" -> startActivity(Intent(applicationContext, MenuEis::class.java))
                    "yantek" -> startActivity(Intent(applicationContext, YantekActivity::class.java))
                    "segel" -> startActivity(Intent(applicationContext, SegelActivity::class.java))
                }
            }
        }


    }
}
