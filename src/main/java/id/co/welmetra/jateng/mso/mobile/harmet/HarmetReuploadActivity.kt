/*
 * Fetches the logged-in user's records from the HarmetCariReUpload.aspx service, lists them in a
 * ListView, and lets a tap on a row send that record's missing photos to HARMETFoto.aspx. onCreate
 * loads the list when online and again on each swipe-to-refresh. prosesCari sends the request,
 * maps the JSON reply into Hasil, and wires the adapter and click handler to the same result list.
 * uploadFile looks up a photo by a derived name under mediaDirHisto and posts it as a multipart
 * upload. Toasts and alert dialogs report the outcomes and errors.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.widget.ListView
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.UploadProgressListener
import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility

import kotlinx.android.synthetic.main.activity_harmet_reupload.*
import org.jetbrains.anko.alert
import org.json.JSONObject

import java.io.File

class HarmetReuploadActivity : AppCompatActivity() {

    /**
     * Name of the SharedPreferences file that prosesCari reads the stored "username" from.
     */
    val PREFS_NAME = "AppProperties"

    /**
     * Gson maps the service reply onto this shape: rc 0 means success, msg holds the server's text
     * for the dialog otherwise, and result holds one entry per list row.
     */
    class Hasil(val rc: Int, val msg: String, val result: List<harmetDataReUpload>)

    /**
     * Folder under the public Pictures directory where uploadFile looks for photos by name.
     */
    var mediaDirHisto: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FotoHisto")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_reupload)

        if (mediaDirHisto.equals(null)) mediaDirHisto = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FotoHisto")

        val actionBar = supportActionBar
        actionBar!!.setTitle("HARMET")
        /**
         * The list is requested only when Utility.isOnline reports a connection; offline, it stays
         * empty until a refresh finds a connection.
         */
        if (Utility.isOnline(this)) {
            prosesCari()
        }

        sfreshReUpload.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            if (Utility.isOnline(this)) {
                actionBar!!.setTitle("HARMET")
                prosesCari()
            }

            // Cleared on every refresh, whether or not a request was started, so the spinner never
            // stays on when the device is offline.
            sfreshReUpload.isRefreshing = false
        })
    }

    fun prosesCari() {
        // Removing the adapter first empties the list while the new request runs, so rows from the
        // last load can no longer be tapped.
        findViewById<ListView>(R.id.lvDataReUp).adapter = null

        if (!(findViewById<ListView>(R.id.lvDataReUp) == null)) {
            val url = Utility.alamatWs + "HarmetCariReUpload.aspx"

            val settings = getSharedPreferences(PREFS_NAME, 0)
            val user = settings.getString("username", "")!!

            // GET parameters: the saved username (an empty string if none was saved) and the app's
            // version name.
            var param = mutableListOf("user" to user,
                    "versi" to Utility.getVersion(applicationContext, "name"))

            CallWS(this, "GET", url, param, true, object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        if (pResult != null) {
                            // Only a brace-wrapped reply is handed to Gson; any other text, such
                            // as an HTML error page, is shown raw in the "Parse Error" dialog.
                            if (pResult.startsWith("{") && pResult.endsWith("}")) {
                                val result = Gson().fromJson(pResult, Hasil::class.java)
                                if (result.rc == 0) {
                                    if (!(findViewById<ListView>(R.id.lvDataReUp) == null)) {
                                        var adapter: harmetReUploadAdapter?
                                        adapter = harmetReUploadAdapter(pContext!!, result.result)
                                        findViewById<ListView>(R.id.lvDataReUp).adapter = adapter

                                        // The handler indexes the same result.result list the
                                        // adapter was built from, so position picks exactly the
                                        // tapped record.
                                        findViewById<ListView>(R.id.lvDataReUp).setOnItemClickListener { parent, viewa, position, id ->
                                            val nohar = result.result[position].nohar
                                            val idpel = result.result[position].idpel
                                            val foto1 = result.result[position].foto1
                                            val foto2 = result.result[position].foto2
                                            var upload = "0"

                                            // Photo 1 is sent only when its flag is "0" or empty;
                                            // any other value skips it.
                                            if (foto1 == "0" || foto1 == "") {
                                                upload = uploadFile(nohar, idpel, "1")
                                                if (upload == "1") {
                                                    var toast = Toast.makeText(this@HarmetReuploadActivity, "Foto 1 berhasil di Upload", Toast.LENGTH_SHORT)
                                                    toast.show()
                                                }
                                            }

                                            // This check does not depend on the photo 1 branch, so
                                            // one tap can start two uploads, each with its own
                                            // progress dialog.
                                            if (foto2 == "0" || foto2 == "") {
                                                upload = uploadFile(nohar, idpel, "2")
                                                if (upload == "1") {
                                                    var toast = Toast.makeText(this@HarmetReuploadActivity, "Foto 2 berhasil di Upload", Toast.LENGTH_SHORT)
                                                    toast.show()
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    alert {
                                        title = "Informasi"
                                        message = result.msg
                                        isCancelable = false
                                        positiveButton("Tutup") { }
                                    }.show()
                                }
                            } else {
                                alert {
                                    title = "Parse Error"
                                    message = pResult
                                    isCancelable = false
                                    positiveButton("Tutup") { }
                                }.show()
                            }
                        } else {
                            // A null reply is turned into an exception so it reaches the same
                            // catch block as parse failures.
                            throw NullPointerException()
                        }
                    } catch (ex: Exception) {
                        // Any exception thrown in this handler ends up here, and pressing OK
                        // closes the activity.
                        alert {
                            title = "Exception CARI"
                            message = ex.message.toString()
                            isCancelable = false
                            positiveButton("OK") { finish() }
                        }.show()
                    }
                }
            }).execute()
        }
    }

    internal fun uploadFile(vNohar: String, vIdpel: String, vFoto: String): String {
        val url = Utility.alamatWs + "HARMETFoto.aspx"
        var _result = "0"
        // Example: vFoto "1", vNohar "12/AB", vIdpel "5300" gives "112_AB5300.jpg"; slashes in
        // nohar are swapped for underscores because they would otherwise act as path separators.
        val cekFile = vFoto + (vNohar.replace("/", "_") + vIdpel).toString() + ".jpg"

        val cekMediaDirHisto = mediaDirHisto.toString() + File.separator + cekFile
        val fileUri = Uri.fromFile(File(cekMediaDirHisto))
        // When the file is missing, no request is made and the user is told that this photo number
        // is not available.
        if (File(cekMediaDirHisto).exists()) {
            val filePath = fileUri.path

            val file = File(filePath)

            // The dialog is dismissed in both onResponse and onError, so it closes whatever the
            // outcome of the request.
            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Uploading, please wait...")
            progressDialog.show()

            // The file goes in the multipart field "UploadedFile"; its name, built from the photo
            // number, nohar and idpel, is the only identifying data sent.
            AndroidNetworking.upload(url)
                    .addMultipartFile("UploadedFile",file)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setUploadProgressListener(object : UploadProgressListener {
                        // Progress events are received but not shown; only the indeterminate
                        // dialog is visible.
                        override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                        }
                    })
                    .getAsJSONObject(object: JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            // The rc value is compared as a string, so both a numeric 0 and the
                            // text "0" count as success.
                            if (response.get("rc").toString() == "0") {
                                var toast = Toast.makeText(this@HarmetReuploadActivity, "Upload ulang berhasil, silahkan refresh..!", Toast.LENGTH_SHORT)
                                toast.show()
                                _result = "1"
                            } else {
                                var toast = Toast.makeText(this@HarmetReuploadActivity, "Upload ulang gagal" , Toast.LENGTH_SHORT)
                                toast.show()
                                _result = "0"
                            }

                            progressDialog.dismiss()
                        }

                        // Network, HTTP or JSON parse failures all land here and leave _result at
                        // "0".
                        override fun onError(error: ANError) {
                            Toast.makeText(this@HarmetReuploadActivity, "Upload ulang gagal", Toast.LENGTH_SHORT).show()
                            progressDialog.dismiss()
                        }
                    })
        } else {
            var toast = Toast.makeText(this, "Foto " + vFoto + " tidak tersedia", Toast.LENGTH_SHORT)
            toast.show()
        }

        // The upload runs asynchronously, so this is usually still "0" here.
        return _result
    }
}
