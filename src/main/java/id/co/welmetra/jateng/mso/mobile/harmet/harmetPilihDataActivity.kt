/*
 * Lists inspection records for the logged-in user and keeps an offline copy of them. When online
 * it queries the web service. When offline it reads the local database, and tapping a row opens
 * harmetInputOffActivity. The options menu shows counts per stored flag, downloads server rows
 * into the local table, deletes that table and the HARMETOff photo folder, and uploads stored data
 * and photos. Each record or photo is sent by its own asynchronous request, whose callback updates
 * a database flag and increments the shared DataOk counter for its toast. The userid field is
 * filled in onCreate, and the offline paths depend on it.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.UploadProgressListener
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.dbase.DBHelper
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicReference

import org.jetbrains.anko.alert
import org.json.JSONObject

/**
 * Screen that picks between live and offline data for the same list view (R.id.lvData). It is also
 * the receiver for every upload and download callback started from its menu.
 */
class harmetPilihDataActivity : AppCompatActivity() {

    /**
     * Created in onCreate. Every offline read, count, insert, delete and flag update goes through
     * this one instance.
     */
    lateinit var DBHelper : DBHelper
    /**
     * Running count of successful uploads, used only for toast text. Data uploads and photo
     * uploads both increment it, and it is only ever increased here. The number shown therefore
     * keeps growing across both kinds of upload for the life of the activity.
     */
    var DataOk = 0
    /**
     * Holds the Uri of the most recent photo passed to uploadFile. It is overwritten on each call,
     * so while several uploads are in flight it reflects only the last one.
     */
    var fileKompresan: Uri? = null

    /**
     * Preferences file read with mode 0 (private). Its "username" key supplies the user id for
     * every request and database query.
     */
    val PREFS_NAME = "AppProperties"
    /**
     * Filled once in onCreate. The offline list, the menu counts, the download inserts and the
     * delete all filter by this value.
     */
    var userid = ""
    /**
     * Photos to upload are looked up here by uploadFile, and HapusDataSO empties this folder. The
     * path is resolved when the activity object is constructed.
     */
    var mediaDirOffline = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HARMETOff")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_pilih_data)
        DBHelper = DBHelper(this)

        val actionBar = supportActionBar
        // The default "" keeps getString from returning null here, so the !! does not throw for a
        // missing key. An empty userid is then used as-is in every query.
        userid = this.getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>( R.id.sfreshEntriHARMET )

        // Connectivity is checked only at creation and on each swipe. The title and the data
        // source are not switched automatically when the network changes later.
        if (Utility.isOnline(this)) {
            actionBar!!.title = "HARMET"
            prosesCari()
        } else {
            actionBar!!.title = "HARMET (Offline Mode)"
            prosesCariOffline()
            }


        // A pull-to-refresh repeats the same online/offline choice. The spinner is stopped right
        // after the request is started, without waiting for the asynchronous result.
        swipeRefreshLayout.setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener {
                if (Utility.isOnline(this)) {
                    actionBar!!.title = "HARMET"
                    prosesCari()
                } else {
                    actionBar!!.title = "HARMET (Offline Mode)"
                    prosesCariOffline()
                }

                val swipeRefreshLayout = findViewById<SwipeRefreshLayout>( R.id.sfreshEntriHARMET )
                swipeRefreshLayout.setRefreshing(false)
            }
        )


    }


    /**
     * Sends a GET with the user and app version name to HarmetCaridata.aspx. The response is
     * handled by HarmetPilihDataActivityProsesCariCallWSClosure, which receives this activity and
     * an empty AtomicReference.
     */
    fun prosesCari(){
        val lvData = findViewById<ListView>(R.id.lvData)
        // Clears the old rows first, so the list stays empty until the callback fills it.
        lvData.adapter = null
        if (lvData != null) {
            val urlplgnIP = Utility.alamatWs + "HarmetCaridata.aspx"
            val userid = this.getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!


            val reqListStdPrm = mutableListOf(
                "user" to userid,
                "versi" to Utility.getVersion(applicationContext, "name")
            )
            val ssCari = CallWS(this, "GET", urlplgnIP, reqListStdPrm, true, HarmetPilihDataActivityProsesCariCallWSClosure(this, AtomicReference())).execute()


        }
    }



    /**
     * Builds the list from locally stored rows for the current userid. Tapping a row copies that
     * row's fields into the intent for harmetInputOffActivity.
     */
    fun prosesCariOffline() {

        val rowData = ArrayList<harmetDaftarDataOff>()

        for (harmetOff in DBHelper.HARreadAll4Entri(this.userid)) {

            // The last constructor argument is always passed as an empty string, whatever is
            // stored for the row.
            val dataharmetOff = harmetDaftarDataOff(harmetOff.nohar, harmetOff.idpel, harmetOff.nama, harmetOff.alamat, harmetOff.telpon, harmetOff.tarifdaya, harmetOff.gardutiang, harmetOff.fakm, harmetOff.lat,harmetOff.lng, harmetOff.nometer, harmetOff.nometerbr, harmetOff.merktype, harmetOff.thbuat, "")
            rowData.add(dataharmetOff)
        }

        val adapterDataHarmetOff = harmetDataListAdapterOff(this, rowData)
        val lvData = findViewById<ListView>(R.id.lvData)
        lvData.adapter = adapterDataHarmetOff
        // lat and lng are shown in the row object but are not put into the intent. The input
        // screen receives only the twelve fields below.
        lvData.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            var intent = Intent(this@harmetPilihDataActivity.applicationContext, harmetInputOffActivity::class.java)
            intent.putExtra("nohar", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).nohar)
            intent.putExtra("idpel", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).idpel)
            intent.putExtra("nama", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).nama)
            intent.putExtra("alamat", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).alamat)
            intent.putExtra("telpon", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).telpon)
            intent.putExtra("tarifdaya", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).tarifdaya)
            intent.putExtra("gardutiang", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).gardutiang)
            intent.putExtra("fakm", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).fakm)
            intent.putExtra("nometer", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).nometer)
            intent.putExtra("nometerbr", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).nometerbr)
            intent.putExtra("merktype", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).merktype)
            intent.putExtra("thbuat", (adapterDataHarmetOff.getItem(position) as harmetDaftarDataOff).thbuat)
            startActivity(intent)
        }
    }


    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchFieldException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Passes the requested mobile-data state straight to Utility.setMobileDataEnabled. The
     * declared reflection exceptions propagate to the caller.
     */
    fun KomDat(stat : Boolean){
        Utility.setMobileDataEnabled(this, stat)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.submenu_offline_harmet, menu)
        return true
    }

    /**
     * Each branch below handles one menu id and falls through to return true. Unknown ids go to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        var itemid =item.itemId
        when(itemid){

            R.id.StatusHarmet ->{

                // Each count uses a different flag code for the same user. The counts map
                // one-to-one to the lines of the status message.
                var DtAknHarmetOff = DBHelper.HarmetOffCount("A", userid)
                var DtBlmUploadAkhir = DBHelper.HarmetOffCount("I1", userid)
                var DtBlmUploadFoto = DBHelper.HarmetOffCount("I2", userid)
                var DtBlmUpload = DBHelper.HarmetOffCount("I3", userid)
                var DtBlmDiverifikasi = DBHelper.HarmetOffCount("I4", userid)
                var DtBlmComplete = DBHelper.HarmetOffCount("I4a", userid)
                var Keterangan=""
                // The last status line gets text only when the "I4a" count is non-zero. Otherwise
                // it ends with nothing after the colon.
                if (DtBlmComplete != 0){Keterangan = "\nFoto2 sdh Upload, Foto1 Belum upload: $DtBlmComplete"}

                alert {
                    title = "Status Pemeriksaan HARMET"
                    message = "No HARMET Belum di Entri     : $DtAknHarmetOff" +
                            "\n No HARMET Belum di Upload      : $DtBlmUploadAkhir" +
                            "\n No HARMET gagal Upload Foto    : $DtBlmUploadFoto" +
                            "\n No HARMET gagal Upload Data    : $DtBlmUpload" +
                            "\n No HARMET sdh Upload, blm Veifikasi: $DtBlmDiverifikasi" +
                            "\n No HARMET Komplit sampai GARDU   : $Keterangan"

                    positiveButton("OK") { dialog ->
                        dialog.dismiss()
                    }
                }.show()

            }
            R.id.deleteHarmet -> {
                // cek data offline
                var DtAknOff = DBHelper.HarmetOffCount("A", userid)
                // When the "A" count is 0, the delete confirmation is skipped. The toast is shown
                // instead, and nothing is removed.
                if (DtAknOff==0) {
                    val toast = Toast.makeText(this, "Tidak ada data Offline", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    alert {
                        title = "Hapus Data Offline"
                        message = "Hapus $DtAknOff data Offline HARMET?"
                        positiveButton("Ya") { dialog ->
                            HapusDataSO()
                            dialog.dismiss()
                        }
                        negativeButton("Tidak") { dialog ->
                            dialog.dismiss()
                        }
                    }.show()
                }
            }

            R.id.downloadHarmet -> {
                // Downloading needs a network. Offline, only an explanatory dialog is shown.
                if(Utility.isOnline(this)){
                    HarmetDownload()
                }else{
                    alert {
                        title = "Mode Offline"
                        message = "Download data HARMET hanya bisa dalam kondisi Online"
                        positiveButton("OK") { dialog ->
                            dialog.dismiss()
                        }
                    }.show()
                }

            }

            R.id.uploadData -> {
                //cek supaya cuma bisa proses data offline di menu ini
                var DtAknOff = DBHelper.HarmetOffCount("U", userid)
                // Uploading needs all three checks to pass in order: some "U" rows exist, the
                // device is online, and some "I1" rows exist. The "Ya" button then calls
                // HarmetUpload.
                if (DtAknOff==0) {
                    val toast = Toast.makeText(this, "Tidak ada data Offline", Toast.LENGTH_SHORT)
                    toast.show()
                }else{
                    if(Utility.isOnline(this)){
                        var jmlData = DBHelper.HarmetOffCount("I1", userid)
                        if (jmlData==0) {
                            val toast = Toast.makeText(this, "Tidak ada data yang di Upload", Toast.LENGTH_SHORT)
                            toast.show()
                        }else{
                            alert {
                                title = "Upload Data HARMET"
                                message = "Upload $jmlData data Offline HARMET?"
                                positiveButton("Ya") { dialog ->
                                    HarmetUpload()
                                    dialog.dismiss()
                                }
                                negativeButton("Tidak") { dialog ->
                                    dialog.dismiss()
                                }
                            }.show()
                        }
                    }else{
                        alert {
                            title = "Mode Offline"
                            message = "Upload data HARMET hanya bisa dalam kondisi Online"
                            positiveButton("OK") { dialog ->
                                dialog.dismiss()
                            }
                        }.show()
                    }
                }
            }

            R.id.uploadFoto -> {
                // Same gating as data upload, but it counts "I2" rows and then calls uploadFoto.
                var DtAknOff = DBHelper.HarmetOffCount("U", userid)
                if (DtAknOff==0) {
                    val toast = Toast.makeText(this, "Tidak ada data Offline", Toast.LENGTH_SHORT)
                    toast.show()
                }else{
                    if(Utility.isOnline(this)){
                        var jmlData = DBHelper.HarmetOffCount("I2", userid)
                        if (jmlData==0) {
                            val toast = Toast.makeText(this, "Tidak ada Foto yang di Upload", Toast.LENGTH_SHORT)
                            toast.show()
                        }else{
                            alert {
                                title = "Upload Foto HARMET"
                                message = "Upload Foto dari $jmlData data Offline HARMET?"
                                positiveButton("Ya") { dialog ->
                                    uploadFoto()
                                    dialog.dismiss()
                                }
                                negativeButton("Tidak") { dialog ->
                                    dialog.dismiss()
                                }
                            }.show()
                        }
                    }else{
                        alert {
                            title = "Mode Offline"
                            message = "Upload Foto HARMET hanya bisa dalam kondisi Online"
                            positiveButton("OK") { dialog ->
                                dialog.dismiss()
                            }
                        }.show()
                    }
                }
            }

            else->{
                // Unhandled ids return the superclass result instead of the true at the end.
                return super.onOptionsItemSelected(item)
            }
        }

        return true
    }

    /**
     * Gson target for the HarmetCaridata.aspx response. The JSON keys rc, msg and result must
     * match these property names.
     */
    class Hasil(
        val rc: Int,
        val msg: String,
        val result: List<harmetDaftarData>
    )

    /**
     * Fetches the user's rows from the same endpoint prosesCari uses, replaces the local table
     * with them, and then redraws the list from the database.
     */
    fun HarmetDownload(){
        var plgnid: String? = null
        if (this.equals(plgnid)){

        }else{

                val SO_URL = Utility.alamatWs + "HarmetCaridata.aspx"
                val userid = this.getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
                val versi = Utility.getVersion(applicationContext, "name")

                val lisDatProses = mutableListOf(
                    "user" to userid,
                    "versi" to versi
                )

                val callWS_SO: CallWS = CallWS(this, "GET", SO_URL, lisDatProses, true, object : CallWSResponse {
                    override fun onResult(pContext: Context?, pResult: String?){
                        var hasilString: String = ""
                        hasilString = pResult.toString()
                        // Anything not wrapped in braces, including the "null" text from a null
                        // result, is shown raw in the "ERROR RawText" dialog instead of being
                        // parsed.
                        if (hasilString.startsWith("{") && hasilString.endsWith("}")) {
                            val hasilJs = Gson().fromJson<Hasil>(hasilString, Hasil::class.java)
                            if (hasilJs.rc == 0){
                                //simpan data ke offline table, sebelumnya untuk Flag='A' dihapus dulu
                                DBHelper.HarmetOffdeleteAll(this@harmetPilihDataActivity.userid)
                                // Each row is stored with flag "A", the current userid and six
                                // empty strings. These blank fields are what the later entry and
                                // upload steps work with.
                                for (harmetDownload in hasilJs.result){
                                    DBHelper.insertHarmetOff(harmetDownload.nohar, harmetDownload.idpel, harmetDownload.nama, harmetDownload.alamat, harmetDownload.telpon, harmetDownload.tarifdaya,
                                        harmetDownload.gardutiang, harmetDownload.fakm, harmetDownload.lat, harmetDownload.lng, harmetDownload.nometer, harmetDownload.nometerbr, harmetDownload.merktype,
                                        harmetDownload.thbuat, "A", this@harmetPilihDataActivity.userid, "", "", "", "","", "")
                                }
                                // Redraws the list from the database, so the screen shows the
                                // offline copy even though the device is online.
                                prosesCariOffline()

                            }else if (hasilJs.rc == 1){

                                alert {
                                    title = "Download data Gagal"
                                    message = "Gagal Download data Offline HARMET"
                                    positiveButton("OK") { dialog ->
                                        dialog.dismiss()
                                    }
                                }.show()

                            }
                        }else {

                            alert {
                                title = "ERROR RawText"
                                message = "Hasil : $hasilString"
                                positiveButton("OK") { dialog ->
                                    dialog.dismiss()
                                }
                            }.show()
                        }
                    }

                })
                callWS_SO.execute()

        }
    }

    /**
     * Photos are removed only if the database delete reports success.
     */
    fun HapusDataSO(){

        if(DBHelper.HarmetOffdeleteAll(userid)){
            val lvData = findViewById<ListView>(R.id.lvData)
            lvData.adapter = null
            alert {
                title = "Hapus Data"
                message = "Data Offline HARMET sudah dihapus"
                positiveButton("OK") { dialog ->
                    dialog.dismiss()
                }
            }.show()

            // Every file directly inside HARMETOff is deleted, not just the current user's photos.
            if (mediaDirOffline.isDirectory) {
                val children = mediaDirOffline.list()
                for (i in children!!.indices) {
                    File(mediaDirOffline, children[i]).delete()
                }
            }
        }
    }

    /**
     * Sends one POST per record returned by DBHelper.HarmetUpload(). The requests run
     * asynchronously, so results and toasts can arrive in any order.
     */
    fun HarmetUpload(){

        for (Harmetupl in DBHelper.HarmetUpload()){
            // Gson names the JSON keys after Periksaan's properties. nometerbr is therefore sent
            // under "nometer", and telpon under "notelp".
            val DataPeriksaan = id.co.welmetra.jateng.mso.mobile.harmet.harmetPilihDataActivity.Periksaan(Harmetupl.nohar, Harmetupl.idpel, Harmetupl.nometerbr, Harmetupl.sebab, Harmetupl.standbongkar, Harmetupl.standpasang,
                Harmetupl.tegangan, Harmetupl.arus, Harmetupl.segel, Harmetupl.telpon, Harmetupl.keterangan, Harmetupl.petugas, Harmetupl.usere, Harmetupl.lat, Harmetupl.lng, Harmetupl.jam)

            val dataUpload = Gson().toJson(DataPeriksaan)

            kirimData(dataUpload, Harmetupl.nohar, Harmetupl.idpel)
        }
    }

    /**
     * Posts one serialized record to HarmetKirimOff.aspx, with idpel, username and version as
     * separate fields. On rc 0 the local row is re-flagged so it leaves the upload queue.
     */
    fun kirimData(data: String,unohar: String,uidpel:String){
        val Entry_PeriksaanInfo_URL = Utility.alamatWs + "HarmetKirimOff.aspx"
        val userid = this.getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
        val versi = Utility.getVersion(applicationContext, "name")

        val lisDatProses = listOf(
            "idpel" to uidpel,
            "username" to userid,
            "versi" to versi,
            "data" to data
        )

        val callWS_Entri = CallWS(this, "POST", Entry_PeriksaanInfo_URL, lisDatProses, true, object :
            CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?){

                try{
                    // A null result is turned into an exception so that the catch below reports it
                    // in the ERROR dialog.
                    if (pResult == null)  throw NullPointerException()

                    var hasil = pResult
                    if (hasil.startsWith("{") && hasil.endsWith("}")){
                        val hasilHarmet = Gson().fromJson<HasilKirimData>(hasil, HasilKirimData::class.java)

                        if (hasilHarmet.rc == 0){
                            // Passes "2" as the third argument and an empty photo argument.
                            // uploadFile uses the opposite pattern for photo flags.
                            val updReq = DBHelper.HarmetUpdateFlag(unohar, uidpel, "2", "" )
                            // hitung berapa data yang sudah diupload (pakai variabel DataOk)
                            DataOk++
                            val toast = Toast.makeText(this@harmetPilihDataActivity, DataOk.toString() + " Data sudah ter-Upload", Toast.LENGTH_SHORT)
                            toast.show()
                        }else{
                            alert {
                                title = "Upload Data Gagal"
                                message = hasilHarmet.msg
                                positiveButton("OK") { dialog ->
                                    dialog.dismiss()
                                }
                            }.show()
                        }
                    }else{
                        alert {
                            title = "ERROR RawText"
                            message = "Hasil : $hasil"
                            positiveButton("OK") { dialog ->
                                dialog.dismiss()
                            }
                        }.show()
                    }


                }catch(e: Exception){
                    alert {
                        title = "ERROR"
                        message = e.toString()
                        positiveButton("OK") { dialog ->
                            dialog.dismiss()
                        }
                    }.show()
                }
            }
        })

        callWS_Entri.execute()
    }

    class Periksaan (val nohar: String, val idpel: String, val nometer: String, val sebab: String, val standbongkar: String,
                     val standpasang: String, val tegangan: String, val arus: String, val segel: String, val notelp: String, val keterangan: String,
                     val petugas: String, val usere: String, val lat: String, val lng: String, val jam: String )

    class HasilKirimData (val rc: Int, val msg: String, val result: String)


    /**
     * Starts one upload for each photo whose flag is "0", so a record can start two uploads. The
     * return value counts uploads started, not uploads that succeeded.
     */
    fun uploadFoto(): Int {
        // fungsi untuk upload data, returnter jumlah file yg di upload

        var Foto1 = ""
        var Foto2 = ""
        var bResult = 0

        for (UploadFoto in DBHelper.HarmetUploadFoto()){
            if (UploadFoto.foto1=="0"){
                // upload foto1
                Foto1="1"
                // The file name is built from nohar with "/" replaced by "_", followed by idpel
                // and ".jpg". For example, nohar "12/3" and idpel "456" give "12_3456.jpg".
                // uploadFile then adds the "1" prefix, making "112_3456.jpg".
                uploadFile(UploadFoto.nohar.replace("/","_") + UploadFoto.idpel +".jpg", UploadFoto.nohar,UploadFoto.idpel, Foto1)
                bResult ++
            }
            if (UploadFoto.foto2=="0"){
                // upload foto2
                Foto2="2"
                uploadFile(UploadFoto.nohar.replace("/","_") + UploadFoto.idpel +".jpg", UploadFoto.nohar,UploadFoto.idpel,Foto2)
                bResult ++
            }
        }
        return bResult
    }

    /**
     * Uploads one photo as multipart field "UploadedFile". The file is HARMETOff/ + photo number +
     * file name. On success it marks that photo as sent and deletes the local file.
     */
    fun uploadFile(namaFile : String, unohar:String, ufidpel:String, ufoto:String) {

        val SAVE_IMAGE_URL = Utility.alamatWs + "HarmetFotoOff.aspx"
        // ufoto is put before namaFile, so photo 1 and photo 2 of the same record are different
        // files that share the base name.
        fileKompresan = Uri.fromFile(File(mediaDirOffline.path + File.separator + ufoto + namaFile))
        val nameFile = fileKompresan!!.path
        val file = File(nameFile)




        var savedFile: File? = null
        // savedFile carries the same photo-number prefix, so it points to the file being
        // uploaded (HARMETOff/112_34567.jpg for photo 1 in the example above).
        savedFile = File( mediaDirOffline.path + File.separator + ufoto + namaFile)
        // setting progressBar
        val mProgressDialog = ProgressDialog(this)
        mProgressDialog.setMessage("Uploading, please wait...")
        mProgressDialog.show()

        // This catch covers only building and enqueuing the request. The callbacks below run
        // later, so their exceptions are not caught here.
        try {

            AndroidNetworking.upload(SAVE_IMAGE_URL)
                .addMultipartFile("UploadedFile", file)
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener(object : UploadProgressListener {
                    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                        // progres upload tidak ditampilkan
                    }
                })
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // rc is compared as text, so a numeric 0 and a string "0" both count as
                        // success. If the response has no rc key, get throws.
                        if (response.get("rc").toString()=="0") {
                            //kirim berhasil
                            //masukkan status upload dan file berhasil ke kiriman

                            val updReq = DBHelper.HarmetUpdateFlag(unohar, ufidpel, "",ufoto)
                            // The local photo is kept unless the flag update reports a non-zero
                            // result. This way a file is not lost if its sent state was not
                            // recorded.
                            if (updReq != 0) {
                                File(savedFile!!.path).delete()
                            }
                            DataOk++
                            val toast = Toast.makeText(this@harmetPilihDataActivity, DataOk.toString() + " Foto sudah di Upload", Toast.LENGTH_SHORT)
                            toast.show()
                            mProgressDialog.dismiss()
                        } else {
                            mProgressDialog.dismiss()
                            Toast.makeText(this@harmetPilihDataActivity, "Upload Foto Gagal: " + response.optString("msg"), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // A network or HTTP failure leaves the flag and the file unchanged, so the
                    // same photo is picked up again on the next upload.
                    override fun onError(error: ANError) {
                        mProgressDialog.dismiss()
                        Toast.makeText(this@harmetPilihDataActivity, "Upload Foto Gagal: " + error.toString(), Toast.LENGTH_SHORT).show()
                    }
                })
        } catch (e: Exception) {
            mProgressDialog.dismiss()
            alert {
                title = "ERROR"
                message = e.toString()
                positiveButton("OK") { dialog ->
                    dialog.dismiss()
                }
            }.show()
        }
    }




}
