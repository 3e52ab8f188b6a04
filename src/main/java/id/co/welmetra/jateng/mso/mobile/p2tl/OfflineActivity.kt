/*
 * Shows the offline P2TL submenu. onCreate sets the layout and action bar title, then
 * inisiasiSubMenu binds four DaftarMenu entries to lvSubMenu through MenuListAdapter. A tap reads
 * the id of the entry at the tapped position and starts the matching activity; an id outside 1 to
 * 4 starts nothing.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import kotlinx.android.synthetic.main.activity_offline.*

class OfflineActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline)
        // Requires a support action bar; the !! throws a NullPointerException if the theme
        // provides none.
        supportActionBar!!.title = "P2TL"
        inisiasiSubMenu()
    }

    fun  inisiasiSubMenu(){
        // The ids, not the list positions, choose the screen in the when below.
        val menuList = listOf(DaftarMenu(1,"DOWNLOAD DATA SO"),
                DaftarMenu(2,"ENTRI DATA SO"),
                DaftarMenu(3,"SISIR PELANGGAN & NON PELANGGAN"),
                DaftarMenu(4,"UPLOAD DATA PEMERIKSAAN"))
        val adapter = MenuListAdapter(this, menuList)
        lvSubMenu.adapter = adapter

        lvSubMenu.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position is used as an index into menuList, the same list given to the
                // adapter; for example, tapping position 2 reads id 3 and opens
                // OffLineSisirActivity.
                when(menuList[position].id){
                    1 ->{
                        val intent = Intent(this@OfflineActivity, DownloadOfflineActivity::class.java)
                        startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(this@OfflineActivity, EntriOffLineActivity::class.java)
                        startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(this@OfflineActivity, OffLineSisirActivity::class.java)
                        startActivity(intent)
                    }
                    4 -> {
                        val intent = Intent(this@OfflineActivity, UploadOffLineActivity::class.java)
                        startActivity(intent)
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
