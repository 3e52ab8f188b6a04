/*
 * Lists the locally stored offline AMR records and opens the input screen for a tapped record.
 * onCreate creates the database helper, then either fills the list or, when the offline table is
 * empty, shows a dialog that closes the screen. Swipe-to-refresh rebuilds the list from the
 * database, and each rebuild binds a new adapter and click listener.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import id.co.welmetra.jateng.mso.mobile.AMRModelOffLen
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import org.jetbrains.anko.alert

class AMREntryOfflenActivity : AppCompatActivity() {
    val PREFS_NAME = "AppProperties"
    /**
     * Set in onCreate; showAllSO reads this field, so it must not run before onCreate.
     */
    lateinit var DBHelper: DBHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_m_r_entry_offlen)

        val dbHelper = DBHelper(this)
        // Assigned before showAllSO below, which reads this field rather than the local.
        this.DBHelper = dbHelper

        this.supportActionBar!!.setTitle("HAR AMR")
        // The refresh listener below is still attached while this dialog is shown.
        if (dbHelper.AMRgetRecnOfflen() == 0L) {

            alert {
                title = "Informasi"
                message = "Data SO Belum Tersedia"
                isCancelable = false
                positiveButton("OK"){finish()}
            }.show()
        } else {
            showAllSO(this)
        }

        val sfresh = findViewById<SwipeRefreshLayout>(R.id.sfreshEntriAMROFF)

        sfresh.setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh(){
                        showAllSO(this@AMREntryOfflenActivity)
                        // Stops the refresh spinner once the list has been rebuilt.
                        sfresh.isRefreshing = false
                    }
                }
        )
    }

    fun showAllSO(v: AMREntryOfflenActivity){


        val listData = ArrayList<AMRDaftarDataOfflen>()

        val listSDTR : List<AMRModelOffLen> = DBHelper.AMRreadAll4Entri()

        // Clears ll_entries; the list rows themselves come from the adapter set on lvData below.
        findViewById<LinearLayout>(R.id.ll_entries).removeAllViews()

        for (sdtr: AMRModelOffLen in listSDTR){

            // A null in any of the eight asserted fields throws, and nothing here catches it; tgl
            // and sync pass through unchanged. nometer is the third argument.
            val obj = AMRDaftarDataOfflen(sdtr.nohar!!, sdtr.idpel!!,sdtr.nometer!!, sdtr.nama!!, sdtr.alamat!!, sdtr.tarifdaya!!, sdtr.gardutiang!!, sdtr.fakm!!, sdtr.tgl, sdtr.sync)

            listData.add(obj)
        }

        val adapter1 = AMRDataOfflineListAdapter(this, listData)

        val lvdata = findViewById<ListView>(R.id.lvData)
        lvdata.adapter = adapter1


        // Replaced on every rebuild, so clicks always read from the newest adapter.
        findViewById<ListView>(R.id.lvData).onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    val edit = Intent(applicationContext, AmrInputOfflenActivity::class.java)

                    edit.putExtra("nohar", (adapter1.getItem(position) as AMRDaftarDataOfflen).nohar)
                    edit.putExtra("idpel", (adapter1.getItem(position) as AMRDaftarDataOfflen).idpel)
                    edit.putExtra("nometer", (adapter1.getItem(position) as AMRDaftarDataOfflen).nometer)
                    edit.putExtra("nama", (adapter1.getItem(position) as AMRDaftarDataOfflen).nama)
                    edit.putExtra("alamat", (adapter1.getItem(position) as AMRDaftarDataOfflen).alamat)
                    edit.putExtra("tarifdaya", (adapter1.getItem(position) as AMRDaftarDataOfflen).tarifdaya)
                    // The gardutiang value travels under the key gdtiang; tgl and sync are not
                    // passed on.
                    edit.putExtra("gdtiang", (adapter1.getItem(position) as AMRDaftarDataOfflen).gdtiang)
                    edit.putExtra("fakm", (adapter1.getItem(position) as AMRDaftarDataOfflen).fakm)

                    startActivity(edit)
        }
    }

}
