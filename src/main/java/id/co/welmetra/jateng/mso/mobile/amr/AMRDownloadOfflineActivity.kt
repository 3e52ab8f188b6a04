/*
 * Lists offline AMR records from the local database, starts a web-service search, and deletes all
 * offline data along with its photos. onCreate must create DBHelper before any other method uses
 * it, since every list, count and delete call goes through it. showAllSO rebuilds the list from
 * the database each time it runs. The download button sends a request whose reply
 * AMRDownloadOfflineCallWS handles. Deleting all asks for confirmation in deleteAllSO, then
 * HapusDataSO clears the table, the list view and both photo folders.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.Utility
import java.io.File
import org.jetbrains.anko.alert

class AMRDownloadOfflineActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, calling showAllSO or HapusDataSO before
     * onCreate throws.
     */
    lateinit  var DBHelper : DBHelper
    /**
     * Private preferences file from which prosesCari reads the saved username.
     */
    val PREFS_NAME = "AppProperties"
    var vNoHar: String = ""

    /**
     * Reply holder with return code, message and result rows; ProsesCariErrorDialog reads msg from
     * it through a Ref.
     */
    internal class Hasil(val rc:Int, val msg:String, val result:List<AMRDaftarData>)

    /**
     * Photo folders under the public Pictures directory; HapusDataSO empties both.
     */
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"AMR")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"AMRCompress")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_m_r_download_offline)
        DBHelper = DBHelper(this)

        if (mediaDir.equals(null)){
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"AMR")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"AMRCompress")
        }
        supportActionBar!!.setTitle("HAR AMR")

        showAllSO(this)

        findViewById<Button>(R.id.btnDownload).setOnClickListener{ prosesCari() }
        findViewById<Button>(R.id.button_show_all).setOnClickListener{
            showAllSO(this)
        }

    }

    fun prosesCari(){

        if (!this.equals(null)){

                // Endpoint is the base address from Utility plus the page name.
                val url = Utility.getAlamatWs()+"AMRCariData.aspx"

                val settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                // Falls back to an empty user when no username has been saved.
                val user = settings.getString("username","")!!


                // Sends the user and the app version name. AMRDownloadOfflineCallWS handles the
                // reply.
                CallWS(this,
                        "GET",
                        url,
                        mutableListOf("user" to user, "versi" to Utility.getVersion(applicationContext, "name")),
                        true,
                        AMRDownloadOfflineCallWS(this)).execute()
        }

    }

    fun showAllSO(v: AMRDownloadOfflineActivity) {

        // One row per offline record; the ninth field is left empty and the last carries the sync
        // summary.
        val mItems = mutableListOf<AMRDaftarDataOfflen>()
        var dbData = DBHelper.AMRreadAllOff()

        // Cleared first so entries from an earlier call do not pile up.
        findViewById<LinearLayout>(R.id.ll_entries).removeAllViews()

        for (x in dbData) {
            // Takes the form "DATA=<sync>  ,FOTO1=<foto1>  ,FOTO2=<foto2>", built from each
            // field's toString.
            val syncInfo = "DATA=" + x.sync.toString()+"" +
                    "  ,FOTO1=" + x.foto1.toString()+"" +
                    "  ,FOTO2=" + x.foto2.toString()+""

            val ae = AMRDaftarDataOfflen(
                    x.nohar,
                    x.idpel,
                    x.nometer,
                    x.nama,
                    x.alamat,
                    x.tarifdaya,
                    x.gardutiang,
                    x.fakm,
                    "",
                    syncInfo)

            mItems.add(ae)

        }

        val adapter = AMRDataOfflineListAdapter(this, mItems)
        val listView = findViewById<ListView>(R.id.lvData)

        listView.adapter = adapter
        // The row count is compared as text; when the table is empty, both delete-all and show-all
        // are disabled.
        if (DBHelper.AMRgetRecnOfflen().toString().equals("0")){
            findViewById<Button>(R.id.button_DelAll).isEnabled = false
            findViewById<Button>(R.id.button_show_all).isEnabled = false
        }else{
            findViewById<Button>(R.id.button_DelAll).isEnabled = true
            findViewById<Button>(R.id.button_show_all).isEnabled = true
        }

    }

    fun deleteAllSO(v: View) {
        // Nothing is deleted unless the user taps YA; the dialog cannot be dismissed any other
        // way.
        alert{
            title = "Konfirmasi"
            message = "Apakah Anda Yakin Akan Menghapus Data ?"
            isCancelable = false
            positiveButton("YA"){HapusDataSO()}
            negativeButton("Tidak"){}
        }.show()
    }

    fun HapusDataSO() {
        DBHelper.AMRdeleteAllOff()

        // clear list view
        var listView = findViewById<ListView>(R.id.lvData)
        // A null adapter empties the list without a new query.
        listView.adapter = null

        // Read after the delete, so the message reports how many rows remain.
        var jml = DBHelper.AMRgetRecnOfflen()

        alert{
            title ="Informasi"
            message = "Data Berhasil dihapus.. $jml Record"
            isCancelable = false
            positiveButton("OK"){}
        }.show()


        findViewById<LinearLayout>(R.id.ll_entries).removeAllViews()

        //Delete Foto2
        if (mediaDir!!.isDirectory()) {
            var ss = mediaDir!!.list()
            for (i in ss.indices) {
                File(mediaDir, ss[i]).delete()
            }
        }
        if (mediaDirKompresan!!.isDirectory()) {
            var sk = mediaDirKompresan!!.list()
            for (i in sk.indices) {
                File(mediaDirKompresan, sk[i]).delete()
            }
        }
    }
}
