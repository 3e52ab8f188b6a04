/*
 * Routes taps on HarmetActivity's menu list to the screen chosen by the tapped item's DaftarMenu
 * id. Ids 1 through 7 each start a different activity through an explicit Intent on the same
 * activity. Id 99 shows an alert built from HarmetActivityInisiasiMenuClosure2x1 instead. Any
 * other id falls through the when and does nothing.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu

import org.jetbrains.anko.alert

class HarmetActivityInisiasiMenuClosure2(
    val activity: HarmetActivity, private val menuList: List<Any>
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // An item that is not a DaftarMenu throws ClassCastException here.
        when ((menuList[position] as DaftarMenu).id) {
            // The alert is given this listener, not the activity.
            99 -> activity.alert(HarmetActivityInisiasiMenuClosure2x1(this)).show()
            1 -> {
                val it = Intent(activity, harmetPencariActivity::class.java)
                activity.startActivity(it)
            }
            2 -> {
                val it = Intent(activity, harmetPilihDataActivity::class.java)
                activity.startActivity(it)
            }
            3 -> {
                val it = Intent(activity, HarmetInputSisirActivity::class.java)
                activity.startActivity(it)
            }
            4 -> {
                val it = Intent(activity, harmetSelesaiTGMActivity::class.java)
                activity.startActivity(it)
            }
            5 -> {
                val it = Intent(activity, harmetPilihFotoBaActivity::class.java)
                activity.startActivity(it)
            }
            6 -> {
                val it = Intent(activity, harmetSisaKwhActivity::class.java)
                activity.startActivity(it)
            }
            7 -> {
                val it = Intent(activity, HarMcbInputActivity::class.java)
                activity.startActivity(it)
            }
        }
    }
}
