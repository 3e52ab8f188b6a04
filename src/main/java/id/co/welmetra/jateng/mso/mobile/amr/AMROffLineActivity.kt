/*
 * Builds the offline AMR screen. onCreate sets the layout and action-bar title, then
 * inisiasiSubMenu fills a list view with three numbered entries. Tapping an entry starts a
 * different activity for each one. The entry's id, not its text, decides which activity opens.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ListView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import id.co.welmetra.jateng.mso.mobile.p2tl.MenuListAdapter

class AMROffLineActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_m_r_off_line)
        // If the theme gives no action bar, creation stops here with an exception.
        val actBar = supportActionBar ?: throw NullPointerException()
        actBar.title = "HAR AMR"
        inisiasiSubMenu()
    }

    fun inisiasiSubMenu(){
        val arrayMenu = listOf(
                DaftarMenu(1, "DOWNLOAD DATA"),
                DaftarMenu(2, "ENTRI DATA"),
                DaftarMenu(3, "UPLOAD DATA")
        )

        val adaptMenu = MenuListAdapter(this, arrayMenu)
        findViewById<ListView>(R.id.lvSubMenu).adapter = adaptMenu

        findViewById<ListView>(R.id.lvSubMenu).setOnItemClickListener { adapterView, view, position, l ->
            val selMenu = arrayMenu[position]
            when (selMenu.id) {
                1 -> {
                    val intent = Intent(this, AMRDownloadOfflineActivity::class.java)
                    with (intent){
                        startActivity(this)
                    }
                }

                2 -> {
                    val intent = Intent(this, AMREntryOfflenActivity::class.java)
                    with (intent){
                        startActivity(this)
                    }
                }

                3 -> {
                    val intent = Intent(this, AmrUploadOffLenActivity::class.java)
                    with (intent){
                        startActivity(this)
                    }
                }

                else -> {

                }

            }

        }
    }
}
