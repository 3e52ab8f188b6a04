/*
 * Captures one photo for a HARMET record, stamps it and uploads it. The record's details arrive as
 * intent extras and are shown read-only. The camera app writes the full photo into mediaDir.
 * onActivityResult then shrinks it, watermarks it and saves it to mediaDirKompresan under the name
 * held in namaFile, and uploadFile posts that file. The steps must run in that order: uploadFile
 * refuses while fileKompresan is null, and it finds the file only by rebuilding the same name from
 * fotoke, the nohar extra and the displayed IDPEL.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.Manifest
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
import android.widget.Button
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.UploadProgressListener

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_harmet_foto_ba.*

import org.json.JSONObject

class HarmetFotoBaActivity : AppCompatActivity() {
    /**
     * Uri of the full-size camera output in mediaDir, set by ambilFoto before the camera starts
     * and read again in onActivityResult and after a successful upload.
     */
    var file: Uri? = null
    /**
     * Null until a capture has been processed; uploadFile uses it only to check that a photo
     * exists and rebuilds the real path itself.
     */
    var fileKompresan: Uri? = null
    var jUpload = 0
    val PREFS_NAME = "AppProperties"
    var REQUEST_CHECK_SETTINGS: Int = 0
        private set
    private val kecuali = "0"

    var vNometer:String=""
    var vNohar:String=""
    /**
     * Prefix of the photo file name; both buttons set it to "0", and the upload button is enabled
     * only for that value.
     */
    var fotoke="0"
    /**
     * Name shared by the camera file and the watermarked file, e.g. "012_345678.jpg" for fotoke
     * "0", nohar "12/34" and IDPEL "5678".
     */
    var namaFile:String=""

    /**
     * Camera photos go to the public Pictures/HARMET folder; the processed copies go to
     * Pictures/HARMETZip.
     */
    var mediaDir = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "HARMET")
    var mediaDirKompresan = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "HARMETZip")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harmet_foto_ba)




        if(mediaDir.equals(null)){
            mediaDir = File(getExternalFilesDir( Environment.DIRECTORY_PICTURES),"Foto")
            mediaDirKompresan = File(getExternalFilesDir( Environment.DIRECTORY_PICTURES),"FotoKompresan")

        }

        supportActionBar!!.title="HARMET"
        vNohar = intent.getStringExtra("nohar")

        txtNOHAR.text = vNohar
        txtIDPEL.text = intent.getStringExtra("idpel")
        txtNama.text=intent.getStringExtra("nama")
        txtAlamat.text = intent.getStringExtra("alamat")
        txtTarifDaya.text = intent.getStringExtra("tarifdaya")
        txtFakx.text = intent.getStringExtra("fakm")
        txtNoMeter.text = intent.getStringExtra("nometer")
        txtNometerBaru.text = intent.getStringExtra("nometerbr")
        txtMerkKWHL.text = intent.getStringExtra("merktype")
        txtTHBuatL.text = intent.getStringExtra("thbuat")
        // Inspector name comes from the "nama" key in the AppProperties shared preferences, empty
        // if absent.
        txtPetugasPeriksa.text=getSharedPreferences(PREFS_NAME, 0).getString("nama", "")


        btnFoto1.setOnClickListener {
            fotoke="0"
            ambilFoto()
        }

        btnUploadFoto.setOnClickListener{
            fotoke="0"
            uploadFile()
        }


        // The photo button stays disabled until both camera and storage permission are granted;
        // request code 0 is matched in onRequestPermissionsResult.
        val hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) { //not granted
            val btnFoto = findViewById(R.id.btnFoto1) as Button
            btnFoto.setEnabled(false)

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)

        }


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 0) {
            // Indexes 0 and 1 follow the order of the array passed to requestPermissions, camera
            // then write storage; if either is denied the button stays disabled.
            if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // camera and storage permissions granted: enable the photo button
                val btnFoto = findViewById(R.id.btnFoto1) as Button
                btnFoto.setEnabled(true)


            }
        }
    }

    fun ambilFoto() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val rwperm = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)
        val wstperm= ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // Clearing earlier captures leaves only the photo about to be taken in mediaDir.
            if (mediaDir.isDirectory()) {
                val children = mediaDir.list()
                for (i in children.indices) {
                    File(mediaDir, children[i]).delete()
                }
            }

            imageView.setImageDrawable(null);

            val builder = StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val mediaFile = getOutputMediaFile()
            // Null means mediaDir could not be created.
            if (mediaFile == null) {
                Toast.makeText(this, "Pengambilan foto gagal.", Toast.LENGTH_LONG).show()
                return
            }
            file = Uri.fromFile(mediaFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, file)
            // Code 100 is the one onActivityResult reacts to; the camera writes straight to the
            // given Uri, so the result intent's data is never read.
            startActivityForResult(intent, 100)
        }

    private fun uploadFile() {
        val url = Utility.getAlamatWs() + "HARMETFotoBA.aspx"

        if (fileKompresan==null) {
            Toast.makeText(this, "Foto Dulu", Toast.LENGTH_SHORT).show()
        } else {
            // Rebuilds the same name that getOutputMediaFile used; it matches as long as fotoke
            // and the displayed IDPEL are unchanged since the capture.
            namaFile = fotoke + intent.getStringExtra("nohar").replace("/", "_") + (txtIDPEL).text.toString() + ".jpg"
            fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + namaFile))
            val filePath = fileKompresan!!.getPath()
            val file = File(filePath)
            var progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Uploading, please wait...")
            progressDialog.show()

            // Sends the file as multipart field UploadedFile; the progress callback is empty, so
            // the dialog only shows a fixed message.
            AndroidNetworking.upload(url)
                    .addMultipartFile("UploadedFile", file)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setUploadProgressListener(object : UploadProgressListener {
                        override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
                        }
                    })
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            // Only an rc of "0" counts as success; any other value just closes the
                            // dialog without a message and keeps the original photo.
                            if (response.get("rc").toString() == "0") {
                                Toast.makeText(this@HarmetFotoBaActivity, "File Telah di Upload", Toast.LENGTH_SHORT).show()

                                //delete the original camera photo
                                val filePath = this@HarmetFotoBaActivity.file!!.getPath()
                                val fName = File(filePath)
                                fName.delete()
                            }

                            progressDialog.dismiss()

                        }

                        override fun onError(error: ANError) { // handle error
                            progressDialog.dismiss()
                            Toast.makeText(this@HarmetFotoBaActivity, "Upload gagal. " + error.message, Toast.LENGTH_LONG).show()
                        }
                    })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        //preview gambar
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try{
                var path = file!!.path

                val fName = File(path)
                // Compressor scales the photo down to at most 300 by 300 pixels and writes it into
                // mediaDirKompresan.
                val fNameKompresan = Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(300)
                        .setDestinationDirectoryPath(mediaDirKompresan.path)
                        .compressToFile(fName);

                // Watermark lines are nohar joined to IDPEL by a dash, the date from
                // Utility.TanggalPeriksa, the logged-in username and an empty line.
                val str = ArrayList<String>()
                str.add(vNohar + "-" + txtIDPEL.text.toString())
                str.add(Utility.TanggalPeriksa())
                val namauserpetugas = getSharedPreferences(PREFS_NAME, 0).getString("username", "")
                str.add(namauserpetugas!!)
                str.add("")

                val bitmap = BitmapFactory.decodeFile(fNameKompresan.toString())

                val bitmapWM=Utility.addWatermark(this, bitmap,str)

                // The watermarked image is written as a JPEG at quality 50 under namaFile in
                // mediaDirKompresan, the path uploadFile rebuilds. createNewFile leaves an
                // existing file in place, and the stream then overwrites its contents.
                val tempFile = File(mediaDirKompresan.path + File.separator + namaFile)
                tempFile.createNewFile()
                val bos = ByteArrayOutputStream()
                bitmapWM!!.compress(Bitmap.CompressFormat.JPEG, 50, bos) //bitmapWM is the watermarked bitmap
                //write the bytes in file
                FileOutputStream(tempFile).use { fos ->
                    fos.write(bos.toByteArray())
                    fos.flush()
                }

                // uploadFile only checks whether this value is non-null.
                fileKompresan = Uri.fromFile(File(mediaDirKompresan.path + File.separator + bitmapWM))
                imageView.setImageBitmap(bitmapWM);
                if (fotoke == "0") {
                    btnUploadFoto.isEnabled=true
                }

            }
            catch (e:Exception){
                // Any failure in compressing, decoding, watermarking or writing ends here and
                // leaves the upload button as it was.
                Toast.makeText(this, "Pengambilan foto gagal. "+e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun getOutputMediaFile(): File? {

        // mkdir creates only the last folder, so it fails if the public Pictures folder is
        // missing; the caller then shows an error toast.
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                return null
            }
        }

        // Create a media file name
        namaFile = fotoke+intent.getStringExtra("nohar").replace("/","_") + (txtIDPEL.text.toString()) + ".jpg"

        return File(mediaDir.path + File.separator + namaFile)
    }




}
