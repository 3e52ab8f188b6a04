/*
 * Runs a photo-and-upload flow for the sheets of one order: the user sets a sheet count, captures
 * each sheet with the camera app, and then uploads the sheets one by one as multipart files. Each
 * capture goes to the FotoBA folder. onActivityResult shrinks it, stamps text lines onto it with
 * Utility.addWatermark, and saves it as a JPEG in FotoBAZip. The mutable fields carry state across
 * the asynchronous camera and network callbacks. lembar_ke, fotoke and namaFile tie a capture to
 * its file name, and xz tracks the next sheet to upload. fileKompresan stays null until a shot has
 * been processed, and uploadFile shows a toast instead of uploading while it is null.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_ambil_foto_b_a.*

import org.json.JSONObject

class AmbilFotoBAActivity : AppCompatActivity() {
    /**
     * Uri of the raw camera output for the current shot, passed to the camera app as EXTRA_OUTPUT.
     */
    var file: Uri? = null
    /**
     * Null until a shot has been processed in onActivityResult; uploadFile and the upload button
     * both test it.
     */
    var fileKompresan: Uri? = null
    val REQUEST_CHECK_SETTINGS = 0
    val PREFS_NAME = "AppProperties"
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "FotoBA")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "FotoBAZip")

    /**
     * xz is the 1-based number of the next sheet to upload; it is reset to 1 once all sheets are
     * captured.
     */
    var jUpload = 0;
    var berhasil = 0;
    var xz = 1
    /**
     * The sheet number as text: the file-name prefix, and the value lembar_ke falls back to when a
     * shot is cancelled.
     */
    var fotoke = "0"
    /**
     * The sheet the next capture is for; 0 until a positive count is confirmed, which keeps
     * btnFoto disabled after a permission grant.
     */
    var lembar_ke = 0
    /**
     * Shared by getOutputMediaFile, onActivityResult and uploadFile, so a capture and its upload
     * agree on one name.
     */
    var namaFile = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ambil_foto_b_a)
        if (mediaDir.equals(null)) {
            mediaDir = File(getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "FotoBA")
            mediaDirKompresan = File(getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "FotoBAZip")
        }
        supportActionBar!!.title = "P2TL"

        val pi = intent

        txtNomorSO.text = pi.getStringExtra("nomorto")
        txtIDPEL.text = pi.getStringExtra("idpel")
        txtNometer.text = pi.getStringExtra("nometer")
        txtNama.text = pi.getStringExtra("nama")
        txtAlamat.text = pi.getStringExtra("alamat")
        txtTarifDaya.text = pi.getStringExtra("tarifdaya")
        txtGdTiang.text = pi.getStringExtra("gdtiang")

        btnLembar.setOnClickListener {
            // Text that is empty or not a number counts as 0 and leaves capture disabled.
            if ((EdtLembar.text.toString().toIntOrNull() ?: 0) > 0) {
                btnFoto.isEnabled = true
                btnLembar.isEnabled = false
                btnFoto.text = "FOTO 1"
                lembar_ke = 1
                // Empties FotoBAZip so that files from an earlier batch cannot be uploaded in
                // place of new sheets.
                if (mediaDirKompresan.isDirectory) {
                    val children = mediaDirKompresan.list()
                    (0 until children.size).forEach {
                        File(mediaDirKompresan, children[it]).delete()
                    }
                }
            } else {
                btnFoto.isEnabled = false
            }
        }

        btnFoto.setOnClickListener {
            // The counters advance before the camera result returns. For a count of 2, the first
            // click shoots sheet 1 and shows "FOTO 2". The second click shoots sheet 2 and
            // switches to "UPLOAD FOTO 1".
            fotoke = lembar_ke.toString()
            ambilFoto()
            // The count is read again from EdtLembar on every click, not cached from btnLembar.
            if (lembar_ke == EdtLembar.text.toString().toInt()) {
                btnFoto.isEnabled = false
                btnUploadFoto.isEnabled = true
                btnUploadFoto.text = "UPLOAD FOTO " + xz.toString()
                xz = 1
            } else {
                lembar_ke++
                btnFoto.text = "FOTO " + lembar_ke.toString()
            }
        }

        btnUploadFoto.setOnClickListener {
            // uploadFile builds the file name from fotoke, so it must be set before the call.
            fotoke = xz.toString()
            uploadFile()
            // uploadFile only starts the request; on the last sheet the activity finishes once the
            // response arrives, or at once if no request was started.
            if (xz == EdtLembar.text.toString().toInt()) {
                btnUploadFoto.isEnabled = false
                // Re-enabling btnLembar lets the user start a new batch, which first clears
                // FotoBAZip.
                btnLembar.isEnabled = true
                if (fileKompresan == null) finish()
            } else {
                xz++
                btnUploadFoto.text = "UPLOAD FOTO " + xz.toString()
            }
        }

        // Capture stays disabled until the permissions are granted; request code 0 is matched in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            btnFoto.isEnabled = false
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 0 &&
                grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            btnFoto.isEnabled = lembar_ke > 0
        }
    }

    fun ambilFoto() {
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionCheck2 = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Clearing FotoBA before each shot keeps only the latest raw capture; processed sheets
        // live in FotoBAZip.
        val camFile = mediaDir
        if (camFile.isDirectory) {
            val children = camFile.list()
            (0 until children.size).forEach {
                File(camFile, children[it]).delete()
            }
        }
        imageView.setImageDrawable(null)

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Null only when the FotoBA folder is missing and cannot be created.
        val mediaFile = getOutputMediaFile()
        if (mediaFile == null) {
            Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
            return
        }
        file = Uri.fromFile(mediaFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
        startActivityForResult(intent, 100)
    }

    private fun uploadFile() {
        val url = Utility.alamatWs + "ABotof_lt2p.aspx"
        if (fileKompresan == null) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
        } else {
            // Rebuilt with the upload index in fotoke, so it selects the file saved for that
            // sheet. For example, xz = 2, nomorto "12/AB" and idpel "5123" give "212_AB5123.jpg".
            namaFile = fotoke + intent.getStringExtra("nomorto").replace("/", "_") +
                    txtIDPEL.text.toString() + ".jpg"
            fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))
            val file = File(fileKompresan!!.path)
            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Uploading, please wait...")
            progressDialog.show()
            // Captured before the request starts, because the click handler increments xz as soon
            // as uploadFile returns.
            val terakhir = xz == EdtLembar.text.toString().toInt()
            AndroidNetworking.upload(url)
                    .addMultipartFile("UploadedFile", file)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setUploadProgressListener { bytesUploaded, totalBytes -> }
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            // The server's rc field is compared as text; only "0" counts as
                            // success.
                            if (response.get("rc").toString() == "0") {
                                Toast.makeText(this@AmbilFotoBAActivity, "File Telah di Upload", Toast.LENGTH_SHORT).show()
                                // Deletes the raw camera file of the most recent capture, not the
                                // uploaded FotoBAZip file.
                                val fd = File(this@AmbilFotoBAActivity.file!!.path)
                                fd.delete()
                                berhasil++
                            } else {
                                Toast.makeText(this@AmbilFotoBAActivity, "Upload gagal", Toast.LENGTH_LONG).show()
                            }
                            progressDialog.dismiss()
                            // On the last sheet the activity finishes whether the upload succeeded
                            // or failed.
                            if (terakhir) finish()
                        }

                        override fun onError(error: ANError) {
                            Toast.makeText(this@AmbilFotoBAActivity, "Upload gagal", Toast.LENGTH_LONG).show()
                            progressDialog.dismiss()
                            if (terakhir) finish()
                        }
                    })

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                val tt = File(file!!.path)
                // The camera image is first scaled to at most 300 by 300 pixels into FotoBAZip,
                // and the watermark is drawn on that smaller bitmap.
                val compreessedImage = Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirKompresan.path)
                        .compressToFile(tt)
                // Stamps four lines: order number with customer id, the date from
                // Utility.TanggalPeriksa, the stored username, and an empty line.
                var arrText = ArrayList<String>()
                arrText.add(txtNomorSO.text.toString() + "-" + txtIDPEL.text.toString())
                arrText.add(Utility.TanggalPeriksa())
                arrText.add(getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!)
                arrText.add("")
                val productImage = BitmapFactory.decodeFile(compreessedImage.toString())
                val imageWithTextOverlay = Utility.addWatermark(this, productImage, arrText)

                // Written under namaFile, which was set in getOutputMediaFile for this capture.
                // The file therefore carries the sheet number that uploadFile later rebuilds.
                var filekompress = File(mediaDirKompresan.path + File.separator + namaFile)
                filekompress.createNewFile();

                val bos = ByteArrayOutputStream()
                // Quality 50 trades image detail for a smaller upload.
                imageWithTextOverlay!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                FileOutputStream(filekompress).use { fos ->
                    fos.write(bos.toByteArray())
                    fos.flush()
                }


                fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + imageWithTextOverlay))

                imageView.setImageBitmap(imageWithTextOverlay)
            } catch (e: Exception) {
                // Any failure while compressing, decoding or writing leaves fileKompresan as it
                // was and only shows the message.
                Toast.makeText(this, "Pengambilan foto gagal. " + e.message, Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == 100) {
            // A cancelled shot leaves its sheet without a photo, so the same sheet is offered again.
            lembar_ke = fotoke.toInt()
            btnFoto.isEnabled = true
            btnUploadFoto.isEnabled = false
            btnFoto.text = "FOTO " + lembar_ke.toString()
        }
    }

    private fun getOutputMediaFile(): File? {
        // Buat folder jika belum ada.
        var mediaStorageDir = mediaDir
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last folder level; if that fails, ambilFoto reports the
            // failure and starts no camera.
            if (!mediaStorageDir.mkdir()) {
                return null
            }
        }

        // Buat file
        namaFile = fotoke + intent.getStringExtra("nomorto").replace("/", "_") +
                txtIDPEL.text.toString() + ".jpg"
        return File(mediaStorageDir.path + File.separator + namaFile)
    }

    /**
     * Holds the rc, msg and result fields of an upload reply.
     */
    class HasilKirimData(val rc: Int, val msg: String, val result: String)
}
