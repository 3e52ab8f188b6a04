/*
 * Shows the P2TL entry submenu and opens the matching screen for the tapped item. inisiasiSubMenu
 * builds three fixed DaftarMenu entries and binds them through MenuListAdapter to lvSubMenu. A tap
 * looks up the entry at the tapped position and branches on its id.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import android.support.v7.app.AppCompatActivity

class EntryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entry)

        // The !! makes this throw if the activity's theme provides no action bar.
        supportActionBar!!.title = "P2TL"
        inisiasiSubMenu()
    }

    fun inisiasiSubMenu(){
        // The numeric ids, not the list positions, pick the target screen. Reordering entries
        // keeps each label tied to its screen.
        val menuList = listOf<DaftarMenu>(
            DaftarMenu(1,"ENTRI DARI SO"),
            DaftarMenu(2,"SISIR PELANGGAN"),
            DaftarMenu(3,"NON PELANGGAN")
        )

        val adapterMenu = MenuListAdapter(this, menuList)
        findViewById<ListView>(R.id.lvSubMenu).adapter = adapterMenu
        findViewById<ListView>(R.id.lvSubMenu).onItemClickListener = object: AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The ids map as follows: 1 opens PilihDataActivity, 2 opens SisirTOActivity and 3
                // opens NonPelangganActivity. An id outside these does nothing.
                when(menuList[position].id){
                    1 ->{
                        val intent = Intent(this@EntryActivity, PilihDataActivity::class.java)
                        startActivity(intent)
                    }
                    2 ->{
                        val intent = Intent(this@EntryActivity, SisirTOActivity::class.java)
                        startActivity(intent)
                    }
                    3 ->{
                        val intent = Intent(this@EntryActivity, NonPelangganActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
