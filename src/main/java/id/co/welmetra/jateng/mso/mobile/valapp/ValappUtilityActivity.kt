/*
 * Shows a two-entry submenu in lvSubMenu and opens HitungPengukuranAPP or StopWatch, depending on
 * which entry is tapped. The menu is built once in onCreate, and the click listener reads entries
 * back from the same list that feeds the adapter.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.AdapterView
import android.widget.ListView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import id.co.welmetra.jateng.mso.mobile.p2tl.MenuListAdapter

class ValappUtilityActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valapp_utility)

        supportActionBar!!.setTitle("VALAPP")

        inisiasiSubMenu()
    }

    fun inisiasiSubMenu(){
        // The ids 1 and 2 are what the when below switches on. A new entry needs both a DaftarMenu
        // here and a matching branch; an id with no branch does nothing when tapped.
        val menuList = listOf(DaftarMenu(1, "HITUNG PENGUKURAN"), DaftarMenu(2, "STOP WATCH"))
        val adapter = MenuListAdapter(this, menuList)
        findViewById<ListView>(R.id.lvSubMenu).adapter = adapter
        findViewById<ListView>(R.id.lvSubMenu).onItemClickListener = AdapterView.OnItemClickListener{
            adapterView, view, i, l ->

            when(menuList.get(i).id){
                1 ->{
                    val intent = Intent(this, HitungPengukuranAPP::class.java)
                    startActivity(intent)
                }
                2 -> {
                    val intent = Intent(this, StopWatch::class.java)
                    startActivity(intent)
                }
                else -> {}
            }
        }
    }
}
