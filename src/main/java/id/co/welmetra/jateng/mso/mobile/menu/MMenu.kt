/*
 * Builds the main menu grid from a dot-separated role string stored in shared preferences, where
 * flags at indexes 1 to 8 each add an icon and name pair to two parallel lists. A grid tap looks
 * up the tapped name and starts the matching activity. Pressing back three times in a row sends a
 * logout request with the stored username, marks the user as logged out and closes every activity
 * in the task. The options menu offers a user info screen.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.amr.AmrActivity
import id.co.welmetra.jateng.mso.mobile.dashboard.MenuEis
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.harmet.HarmetActivity
import id.co.welmetra.jateng.mso.mobile.harmet.ScanNometerActivity
import id.co.welmetra.jateng.mso.mobile.other.UserInfoActivity
import id.co.welmetra.jateng.mso.mobile.p2tl.P2tlActivity
import id.co.welmetra.jateng.mso.mobile.segel.SegelActivity
import id.co.welmetra.jateng.mso.mobile.valapp.ValappActivity
import id.co.welmetra.jateng.mso.mobile.yantek.YantekActivity
import org.jetbrains.anko.alert

class MMenu : AppCompatActivity() {
    val REQUEST_CHECK_SETTINGS = 0
    /**
     * Counts consecutive back presses. It is reset to 0 whenever a grid item is tapped.
     */
    var kali = 0
    var pref: SharedPreferences?=null
    /**
     * Name of the preferences file that holds the "role", "username" and "isLogin" keys read or
     * written below.
     */
    val PREFS_NAME = "AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_menu)

        val listMenuGambar = ArrayList<Int>()
        val listMenuName = ArrayList<String>()

        // the role is a dot-separated list of flags, each one enabling a menu entry
        val roles= getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("role","")!!.split(".")

         pref=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        val versi = findViewById<TextView>(R.id.txtVersi)
        versi.text="Versi : ${Utility.getVersion(applicationContext,"name")} (${Utility.getVersion(applicationContext,"code")})"

        // The check looks at character count only, not at how many fields the split produced. For
        // example, ten one-character flags joined by nine dots give 19 characters, so indexes 0 to
        // 9 exist. A role of any other length shows the alert and leaves the grid without an
        // adapter.
        val lenus=getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("role","").toString().length
        if (lenus!=19 && lenus!=20){
            alert{
                title="Exception"
                message="${getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("role","").toString()} NoR ?"
                isCancelable=false
                positiveButton("OK") {  }
            }.show()
        }else {


            // Index 0 is never consulted. The order of these checks fixes the order of icons in
            // the grid, and every branch adds to both lists so that a grid position indexes the
            // same entry in each.
            if (roles[1]=="1"){
                listMenuGambar.add(R.drawable.p2tl2)
                listMenuName.add("p2tl")
            }
            if (roles[2]=="1"){
                listMenuGambar.add(R.drawable.haramr2)
                listMenuName.add("haramr")
            }
            if (roles[3]=="1"){
                listMenuGambar.add(R.drawable.harmet2)
                listMenuName.add("harmet")
            }
            if (roles[4]=="1"){
                listMenuGambar.add(R.drawable.valapp2)
                listMenuName.add("vallapp")
            }
            if (roles[5]=="1"){
                listMenuGambar.add(R.drawable.segel2)
                listMenuName.add("segel")
            }
            if (roles[6]=="1"){
                listMenuGambar.add(R.drawable.yantek2)
                listMenuName.add("yantek")
            }
            if (roles[7]=="1"){
                listMenuGambar.add(R.drawable.dashboard)
                listMenuName.add("dashboard")
            }
            if (roles[8]=="1"){
                listMenuGambar.add(R.drawable.inmeter)
                listMenuName.add("inputmeter")
            }
            val grid = findViewById<GridView>(R.id.gridView)
            // The adapter receives the image and name lists in matching order. The click handler
            // relies on that match when it uses the clicked position to index listMenuName.
            grid.adapter=MenuAdapter(this,listMenuGambar,listMenuName)
            grid.onItemClickListener= AdapterView.OnItemClickListener{parent,view,position,id->
                kali=0

                // The names added above act as keys here and must be spelled identically in both
                // places, "vallapp" included. A name with no branch does nothing.
                val tujuan=listMenuName[position]
                when (tujuan) {
                    "haramr" -> {
                        val ii: Intent? = Intent(applicationContext, AmrActivity::class!!.java)
                        if (ii != null) {
                            startActivity(ii)
                        }
                    }
                    "harmet" -> {
                        val ii: Intent? = Intent(applicationContext, HarmetActivity::class!!.java)
                        if (ii != null) {
                            startActivity(ii)
                        }
                    }
                    "dashboard" -> {
                        val ii: Intent? = Intent(applicationContext, MenuEis::class!!.java)
                        if (ii != null) {
                            startActivity(ii)
                        }
                    }
                    "yantek" -> {
                        val ii: Intent? = Intent(applicationContext, YantekActivity::class!!.java)
                        if (ii != null) {
                            startActivity(ii)
                        }
                    }
                    "p2tl" -> {
                        val ii: Intent? = Intent(applicationContext, P2tlActivity::class!!.java)
                        if (ii != null) {
                            startActivity(ii)
                        }
                    }
                    "segel" -> {
                        val ii: Intent? = Intent(applicationContext, SegelActivity::class!!.java)
                        if (ii != null) {
                            startActivity(ii)
                        }
                    }
                    "vallapp" -> {
                        val ii: Intent? = Intent(applicationContext, ValappActivity::class!!.java)
                        if (ii != null) {
                            startActivity(ii)
                        }
                    }
                    "inputmeter" -> {
                        val ii: Intent? = Intent(applicationContext, ScanNometerActivity::class!!.java)
                        if (ii != null) {
                            startActivity(ii)
                        }

                    }
                }

            }


        }


    }

    /**
     * The toast shows on every press, including the last. kali goes 1, 2, 3, and only at 3 does
     * kali > 2 trigger the logout.
     */
    override fun onBackPressed(){
        Toast.makeText(this, "Klik Back 3 x Untuk Keluar", Toast.LENGTH_SHORT).show()
        kali++
        if (kali>2){
            // Keluar only starts the request. The flag commit and finishAffinity run right after,
            // so the activity is usually finishing by the time the response arrives.
            Keluar()
            // commit() writes synchronously, so "isLogin" is already false before the activities
            // are closed.
            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("isLogin",false).commit()
            finishAffinity()
        }
    }
    /**
     * POSTs the stored username to the tougol.aspx endpoint and reads the reply as JSON with rc
     * and msg fields, shaped like P2tlActivity.HasilCari.
     */
    fun Keluar(){
        val listParameter = listOf(
                ("username" to getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username","")) as Pair<String, String>
        )

        // The callback shows its result only through alert dialogs on this activity.
        val ws = CallWS(this@MMenu, "POST", Utility.alamatWs+"tougol.aspx",
                listParameter , false, object: CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                // When logout came from onBackPressed, the activity is finishing by now, so this
                // return skips every dialog below.
                if (isFinishing) return
                try {
                    // Only text starting with "{" and ending with "}" is handed to Gson. Anything
                    // else is shown raw under "Parse Error". A null pResult throws at the !! and
                    // ends up in the catch below.
                    if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                        val jsonSource =  pResult

                        val cari = Gson().fromJson(jsonSource, P2tlActivity.HasilCari::class.java)

                        // rc 0 is treated as success and shows the message only when msg is
                        // non-empty. Any other rc shows msg as an error.
                        if (cari.rc==0){
                            if (cari.msg.length>0){
                                alert {
                                    title = "Information"
                                    message = cari.msg
                                    isCancelable = false
                                    positiveButton("OK") {
                                    }
                                }.show()
                            }

                        }else{
                            alert {
                                title = "Error"
                                message = cari.msg
                                isCancelable = false
                                positiveButton("OK") {
                                }
                            }.show()
                        }

                    }else{
                        alert {
                            title = "Parse Error"
                            message = pResult
                            isCancelable = false
                            positiveButton("OK") {
                            }
                        }.show()
                    }

                } catch (e: Exception) {
                    // Catches the null-result case and any Gson parse failure, showing the
                    // exception message.
                    alert {
                        title = "Exception"
                        message = e.message.toString()
                        isCancelable = false
                        positiveButton("OK") {
                        }
                    }.show()
                }

            }
        })
        ws.execute()
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true is what makes the inflated submenu_main items appear.
        menuInflater.inflate(R.menu.submenu_main,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the infouser item is handled here; any other id goes to the default handling.
        return when(item.itemId){
            R.id.infouser->{
                val iu= Intent(applicationContext, UserInfoActivity::class!!.java)
                startActivity(iu)
                true
            }

            else->super.onOptionsItemSelected(item)
        }
    }
}
