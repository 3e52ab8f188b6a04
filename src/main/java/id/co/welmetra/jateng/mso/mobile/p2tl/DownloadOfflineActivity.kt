/*
 * Shows the targets stored in the local DBHelper database, fetches a list of SP numbers into a
 * spinner, and requests data for the chosen number. onCreate first draws the stored rows, then
 * asks the web service for the spinner list only when the device is online. Picking a spinner item
 * sets vNomorSO, which btnDownload passes to prosesCari. Both web service replies are handled by
 * the callback objects given to CallWS, not by this class. Deleting everything asks for
 * confirmation and also removes the files in the two picture folders.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.google.gson.Gson
import java.io.File
import java.util.Arrays
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_download_offline.*
import org.jetbrains.anko.alert
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility

class DownloadOfflineActivity : AppCompatActivity() {
    /**
     * Reply shapes holding a code, a message and a result list; they are not used inside this
     * class.
     */
    class Hasil(val rc:Int,val msg:String,val result:List<DaftarPencarian>)
    class HasilSP(val rc:Int,val msg:String,val result:List<SPDaftarData>)
    val PREFS_NAME = "AppProperties"
    lateinit var DBHelper: DBHelper
    /**
     * Starts empty and is set only by the spinner listener, so pressing download before any
     * selection sends an empty keyword.
     */
    var vNomorSO:String=""
    /**
     * Both folders sit under the public Pictures directory; HapusDataSO empties them when all data
     * is deleted.
     */
    var mediaDir:File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Foto")
    var mediaDirKompresan:File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoCompress")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_offline)
        DBHelper = DBHelper(this@DownloadOfflineActivity)
        if (mediaDir.equals(null)){
            mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Foto")
            mediaDirKompresan = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoKompresan")
        }
        supportActionBar!!.title = "P2TL"
        showAllSO(this@DownloadOfflineActivity)

        // When offline the spinner is never filled, so vNomorSO keeps its last value.
        if (Utility.isOnline(this@DownloadOfflineActivity)){
            prosesCariSP()
        }

        spinnere.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Spinner items are SPDaftarData, and the selected item's nomorto becomes the
                // download keyword.
                var ds = this@DownloadOfflineActivity.spinnere.adapter.getItem(position) as SPDaftarData
                vNomorSO = ds.nomorto
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // With nothing selected, the first item's nomorto is used instead.
                var ds = this@DownloadOfflineActivity.spinnere.adapter.getItem(0) as SPDaftarData
                vNomorSO = ds.nomorto
            }
        }

        btnDownload.setOnClickListener {
            this@DownloadOfflineActivity.prosesCari(vNomorSO)
        }

        button_show_all.setOnClickListener{
            this@DownloadOfflineActivity.showAllSO(this@DownloadOfflineActivity)
        }

    }
    /**
     * Sends a GET to atadirac.aspx with the keyword as "user" and the app version name as "versi";
     * the callback also receives the keyword.
     */
    fun prosesCari(keyword: String) {
        if (!equals(null)) {
            var url = Utility.alamatWs+"atadirac.aspx"

            CallWS(this, "GET", url,
                            mutableListOf(
                                    "user" to keyword ,
                                    "versi" to Utility.getVersion(applicationContext,"name")
                            ),true
                    ,DownloadOfflineActivityProsesCariCallWSClosure(this, keyword)
            ).execute()
        }
    }

    /**
     * Sends the username saved in the "AppProperties" preferences, or an empty string if none is
     * saved, to rodnevot.aspx.
     */
    fun prosesCariSP() {
        var hasl: HasilSP

        if (spinnere!= null){
            var url = Utility.alamatWs+"rodnevot.aspx"

            CallWS(this, "GET", url,
                    mutableListOf(
                            ("username" to getSharedPreferences(PREFS_NAME,0).getString("username",""))
                                    as Pair<String, String>
                    ),true,
                    DownloadOfflineCallWsResponse(this, Ref.ObjectRef())
            ).execute()

        }


    }

    /**
     * Rebuilds the list from the database each time it is called, with one DaftarData per stored
     * target.
     */
    fun  showAllSO(v:DownloadOfflineActivity)
    {
        val datalist =  ArrayList<DaftarData>()
        val datalistDB = DBHelper.readAlltarget()

        ll_entries.removeAllViews()
        for (bed in datalistDB){
            // Status text for a row, e.g. sync=1, foto1=a.jpg, foto2=b.jpg gives "DATA=1
            // ,FOTO1=a.jpg  ,FOTO2=b.jpg".
            var vket :String ="DATA="+bed.sync+"  ,FOTO1="+bed.foto1+"  ,FOTO2="+bed.foto2
            // The first column joins the two fields, e.g. nomorso "SO1" and idpel "123" give
            // "SO1-123".
            var datas= DaftarData(bed.nomorso +"-" + bed.idpel,bed.nometer,bed.nama,
                    bed.alamat,bed.tarifdaya,bed.gardutiang,bed.fakm,vket)
            datalist.add(datas)
        }

        val adapter = DataListAdapter(this,datalist)
        lvData.adapter = adapter
        // A long press on a row deletes that customer's target (HapusPerSO).
        lvData.setOnItemLongClickListener { _, _, i, _ -> HapusPerSO(datalistDB[i].idpel); true }

        // With zero stored records, both the delete-all and show-all buttons are disabled.
        if ((DBHelper.getRecCount()).toString()=="0"){
            button_DelAll.isEnabled =false
            button_show_all.isEnabled=false}
        else{ button_DelAll.isEnabled=true
            button_show_all.isEnabled=true}

    }

    /**
     * Nothing is deleted unless the user taps "YA".
     */
    fun deleteAllSO(v: View){
        alert {
            title = "Konfirmasi"
            message = "Apakah Anda Yakin Akan Menghapus Data ?"
            isCancelable = false
            positiveButton("YA") { HapusDataSO()  }
            negativeButton("Tidak") {   }
        }.show()
    }

    fun HapusDataSO() {
        DBHelper.deleteAlltarget()
        lvData.setAdapter(null)

        // Read after the delete, so the message reports how many records remain.
        var jml: Long = DBHelper.getRecCount()
        alert {
            title = "Informasi"
            message = "Data Berhasil dihapus.. "+jml +" Record"
            isCancelable = false
            positiveButton("OK") { }
        }.show()
        ll_entries.removeAllViews()
        //hapus photo
        if (mediaDir.isDirectory) {
            for (child:String in mediaDir.list()) {
                File(mediaDir, child).delete()
            }
        }
        if (mediaDirKompresan.isDirectory) {
            for (child:String in mediaDirKompresan.list()) {
                File(mediaDirKompresan, child).delete()
            }
        }
    }

    /**
     * The list is cleared only when exactly one row was deleted; the user must press show-all to
     * see the remaining rows.
     */
    fun HapusPerSO(idpel:String) {
        if (DBHelper.deleteTarget(idpel)==1){
            lvData.setAdapter(null)
            DBHelper.getRecCount()
            alert {
                title = "Informasi"
                message = "No. Id : "+idpel+" Berhasil dihapus.. "
                isCancelable = false
                positiveButton("OK") { }
            }.show()
            ll_entries.removeAllViews()
        }

    }

}
