/*
 * Shows the P2TL utility screen as a list of four sub-menu entries, each opening another activity
 * when tapped. onCreate sets the layout before inisiasiSubMenu binds the list, because lvSubMenu
 * is looked up in that layout.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import id.co.welmetra.jateng.mso.mobile.valapp.HitungPengukuranAPP
import id.co.welmetra.jateng.mso.mobile.valapp.StopWatch
import kotlinx.android.synthetic.main.activity_utility.*

class UtilityActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_utility)
    // supportActionBar!! throws if the activity's theme gives it no action bar.
    supportActionBar!!.setTitle("P2TL")
    inisiasiSubMenu()
  }

  fun inisiasiSubMenu() {
    // Each id here must match a branch in the when below.
    val menuList = listOf(
        DaftarMenu(1, "HITUNG PENGUKURAN"),
        DaftarMenu(2, "STOP WATCH"),
        DaftarMenu(3, "REALISASI P2TL USER"),
        DaftarMenu(4, "FOTO BERITA ACARA")
    )

    val adapter = MenuListAdapter(this, menuList)
    lvSubMenu.adapter = adapter
    // Dispatch uses the entry's id, not its position. For example, position 1 holds id 2 and opens
    // StopWatch. An id with no branch does nothing.
    lvSubMenu.setOnItemClickListener { _, _, position, _ ->
      when (menuList[position].id) {
        1 -> {
          val intent = Intent(this@UtilityActivity, HitungPengukuranAPP::class.java)
          startActivity(intent)
        }
        2 -> {
          val intent = Intent(this@UtilityActivity, StopWatch::class.java)
          startActivity(intent)
        }
        3 -> {
          val intent = Intent(this@UtilityActivity, RealisasiP2TLUser::class.java)
          startActivity(intent)
        }
        4 -> {
          val intent = Intent(this@UtilityActivity, PilihDataBAActivity::class.java)
          startActivity(intent)
        }
      }
    }
  }
}
