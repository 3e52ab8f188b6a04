/*
 * Lists the service orders stored on the device and opens InputOffLine for the one tapped.
 * onCreate first counts the local records. With none, it shows a non-cancelable notice whose OK
 * button closes the screen. Otherwise showAllSO reads the rows through DBHelper, copies them into
 * DaftarDataOffLine items and binds them to the list. A tap passes that item's fields to
 * InputOffLine as intent extras.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import android.support.v7.app.AppCompatActivity
import org.jetbrains.anko.alert

class EntriOffLineActivity : AppCompatActivity() {

    /**
     * This is set in onCreate before showAllSO runs, because reading a lateinit property earlier
     * throws.
     */
    lateinit var DBHelper   : DBHelper
    val PREFS_NAME="AppProperties"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entri_off_line)
        DBHelper = DBHelper(this)

        supportActionBar!!.title = "P2TL"

        // With zero records the list is never built and OK finishes the activity. This leaves no
        // empty list on screen.
        if (DBHelper.CheckRecCount() == 0){
            alert {
                title = "Informasi"
                message = "Data SO Belum Tersedia"
                isCancelable = false
                positiveButton("OK"){finish()}
            }.show()
        }else{
            showAllSO(this@EntriOffLineActivity)
        }

    }

    /**
     * The v parameter is not read. The method always works on this activity.
     */
    fun showAllSO(v: EntriOffLineActivity) {
        var listData = ArrayList<DaftarDataOffLine>()
        var listTask = DBHelper.readAll4Entri()
        // The ll_entries container is emptied before the list is filled again.
        findViewById<LinearLayout>(R.id.ll_entries).removeAllViews()

        // Each database row is copied field by field into a DaftarDataOffLine, with sync as the
        // last argument.
        for (temp in listTask){
            listData.add(DaftarDataOffLine(temp.nomorso,temp.idpel,temp.nometer,temp.nama,temp.alamat,temp.tarifdaya,temp.gardutiang,temp.fakm,temp.tgl,temp.sync))
        }
        val adapter = DataOfflineListAdapter(this, listData)
        findViewById<ListView>(R.id.lvData).adapter = adapter
        // The listener reads the tapped item back through adapter.getItem(position), so extras
        // come from the row shown at that position.
        findViewById<ListView>(R.id.lvData).setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(this@EntriOffLineActivity.applicationContext,InputOffLine::class.java)
                intent.putExtra("idpel",(adapter.getItem(position) as DaftarDataOffLine).idpel)
                // The order's nomorso travels under the key "nomorto", so InputOffLine must read
                // that key.
                intent.putExtra("nomorto",(adapter.getItem(position) as DaftarDataOffLine).nomorso)
                intent.putExtra("nometer",(adapter.getItem(position) as DaftarDataOffLine).nometer)
                intent.putExtra("nama",(adapter.getItem(position) as DaftarDataOffLine).nama)
                intent.putExtra("alamat",(adapter.getItem(position) as DaftarDataOffLine).alamat)
                intent.putExtra("tarifdaya",(adapter.getItem(position) as DaftarDataOffLine).tarifdaya)
                intent.putExtra("gdtiang",(adapter.getItem(position) as DaftarDataOffLine).gdtiang)
                intent.putExtra("fakm",(adapter.getItem(position) as DaftarDataOffLine).fakm)
                startActivity(intent)
            }
        })

    }
}
