/*
 * Handles taps on the shorter menu variant in the same way: the tapped position indexes menuList,
 * and the entry's DaftarMenu id picks the action. Here ids 1 to 4 open PencarianActivity,
 * EntryActivity, OfflineActivity and UtilityActivity. There are no entries for
 * SubManajemenSOActivity or RealisasiP2TL, so the same screen has a different id than in the
 * six-entry menu. Id 99 confirms logout, and other ids do nothing.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu
import org.jetbrains.anko.alert

internal class P2tlActivityInisiasiMenuClosure2(private val activity: P2tlActivity,
                                                private val menuList: List<Any?>) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
        // A null entry, or an entry that is not a DaftarMenu, at this position makes the cast
        // throw.
        val menu = menuList[position] as DaftarMenu
        when (menu.id) {
            1 -> {
                // pencarian
                activity.startActivity(Intent(activity, PencarianActivity::class.java))
            }

            2 -> {
                activity.startActivity(Intent(activity, EntryActivity::class.java))
            }

            3 -> {
                // daftar menu offline
                activity.startActivity(Intent(activity, OfflineActivity::class.java))
            }

            4 -> {
                activity.startActivity(Intent(activity, UtilityActivity::class.java))
            }

            99 -> {
                // logout
                activity.alert {
                    title = "Konfirmasi"
                    message = "Apakah Anda yakin ingin keluar dari aplikasi ?"
                    // The dialog cannot be cancelled, so the user has to pick a button. YA runs
                    // Keluar, clears isLogin with a synchronous commit, and then finishAffinity
                    // closes the task's activities.
                    isCancelable = false
                    positiveButton("YA") {
                        activity.Keluar()
                        activity.getSharedPreferences(activity.PREFS_NAME, 0)
                                .edit().putBoolean("isLogin", false).commit()
                        activity.finishAffinity()
                    }

                    negativeButton("Tidak"){
                        // do nothing
                    }
                }.show()
            }
        }
    }
}
