/*
 * Screen that reuses the activity_utility layout to show a two-entry submenu and opens
 * MembuatSOActivity or KirimSOActivity depending on the tapped entry. onCreate sets the headers,
 * then inisiasiSubMenu binds a MenuListAdapter over a fixed DaftarMenu list to lvSubMenu and
 * routes clicks by each entry's id.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import android.widget.ListView

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu

class SubManajemenSOActivity: AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_utility)
        var head=findViewById<TextView>(R.id.txtHeaderSubMenu)
        head.setText("Manajemen Sasaran Operasi")
        // Throws if the theme supplies no action bar.
        supportActionBar!!.setTitle("P2TL")
        inisiasiSubMenu()
    }
    fun inisiasiSubMenu(){
        val menuList=listOf(
                DaftarMenu(1, "MEMBUAT SO"),
                DaftarMenu(2, "MENGIRIM SO"))

        val adapter= MenuListAdapter(this,menuList)
        var lvSub1=findViewById<ListView>(R.id.lvSubMenu)
        lvSub1.adapter = adapter

        var lvSub=findViewById<ListView>(R.id.lvSubMenu)
        // Position i indexes the same menuList given to the adapter; an id matching neither branch
        // starts nothing.
        lvSub.setOnItemClickListener { _, _, i, _ ->
            when(menuList[i].id){
                1->{
                    var intent= Intent(this,MembuatSOActivity::class.java)
                    startActivity(intent)
                }
                2->{
                    var intent= Intent(this,KirimSOActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }
}
