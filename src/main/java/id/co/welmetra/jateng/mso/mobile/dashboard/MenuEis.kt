/*
 * Shows a dashboard grid of five image tiles and opens a different activity for whichever tile is
 * tapped. onCreate sets the layout and title, then MasukArray builds two parallel lists (drawable
 * ids and string keys) and hands both to MenuEisAdapter. It also attaches a click listener that
 * looks up the key by position and starts the matching activity.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.amr.AmrActivity
import id.co.welmetra.jateng.mso.mobile.harmet.HarmetActivity
import id.co.welmetra.jateng.mso.mobile.menu.MenuEisAdapter
import id.co.welmetra.jateng.mso.mobile.yantek.YantekActivity

class MenuEis : AppCompatActivity() {

    val REQUEST_CHECK_SETTINGS = 0
    var kali = 0
    var pref: SharedPreferences? = null
    /**
     * Created with the activity object on the notification stream at volume 10 of ToneGenerator's
     * 0–100 range; it lives until onDestroy releases it.
     */
    val tg = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 10)
    var scannedResult = ""
    val PREFS_NAME = "AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_eis)
        // The !! throws if the theme provides no support action bar.
        supportActionBar!!.title = "DASHBOARD"
        MasukArray()
    }

    override fun onDestroy() {
        tg.release()
        super.onDestroy()
    }

    private fun MasukArray() {
        // Both lists must grow in step: tile i shows mThumbIds[i] and is routed by mName[i], so
        // adding to one list without the other shifts every later tile's target.
        val mThumbIds = ArrayList<Int>()
        val mName = ArrayList<String>()
        mThumbIds.add(R.drawable.p2tl2)
        mName.add("dp2tl")
        mThumbIds.add(R.drawable.haramr2)
        mName.add("dharamr")
        mThumbIds.add(R.drawable.harmet2)
        mName.add("dharmet")
        mThumbIds.add(R.drawable.valapp2)
        mName.add("dvallapp")
        mThumbIds.add(R.drawable.yantek2)
        mName.add("dyantek")
        val gridView = findViewById<View>(R.id.gridView) as GridView

        gridView.adapter = MenuEisAdapter(this@MenuEis, mThumbIds, mName)
        gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {

                kali = 0
                // The order of the adds fixes the grid order. For example, position 0 holds
                // "dp2tl" and opens ReaP2tl, while position 4 holds "dyantek" and opens
                // YantekActivity. A key with no branch falls to else and does nothing.
                when (mName[position]) {
                    "dvallapp" -> {
                        val activityIntent = Intent(applicationContext, ReaValapp::class.java)
                        startActivity(activityIntent)
                    }
                    "dp2tl" -> {
                        val activityIntent3 = Intent(applicationContext, ReaP2tl::class.java)
                        startActivity(activityIntent3)
                    }
                    "dharamr" -> {
                        val harmet = Intent(applicationContext, AmrActivity::class.java)
                        startActivity(harmet)
                    }
                    "dharmet" -> {
                        val intent = Intent(applicationContext, HarmetActivity::class.java)
                        startActivity(intent)
                    }
                    "dyantek" -> {
                        val intent = Intent(applicationContext, YantekActivity::class.java)
                        startActivity(intent)
                    }
                    else -> {
                    }
                }

            }
        }
    }
}
