/*
 * Lets the user scan a KWH meter barcode with the camera in continuous mode, fill in the meter
 * details, and post them as JSON to a web service. On creation it asks the server for unit codes
 * to fill the unit spinner, restores the last saved form values from a local file, and wires up
 * the capture manager, beeper and the scan, torch and save buttons. An accepted barcode fills the
 * meter number and enables save. Save checks the fields, serialises a Periksa with Gson and posts
 * it. When the server replies with rc 0, the form values are written back to the file so the next
 * meter starts prefilled.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast

import com.google.gson.Gson
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility

import kotlinx.android.synthetic.main.activity_scan_nometer.*

import java.io.File
import java.util.Date

class ScanNometerActivity : AppCompatActivity() {
    /**
     * Payload sent to the save service; Gson uses the property names as JSON keys, so renaming a
     * property changes the key the server receives.
     */
    class Periksa(
            val unit: String,
            val nometer: String,
            val merk: String,
            val tipe: String,
            val modetrx: String,
            val phasa: String,
            val rating: String,
            val kelas: String,
            val tahun: String)

    private lateinit var captureManager: CaptureManager
    /**
     * Toggled by the scan button; true while decodeContinuous is running.
     */
    private var scanContinuousState:Boolean = false //false: not scanning
    /**
     * Original button background, kept so that stopping a scan can undo the highlight colour set
     * on start.
     */
    private lateinit var scanContinuousBG : Drawable
    lateinit var beepManager: BeepManager
    /**
     * Whether this screen has turned the torch on; starts off and only changes through the torch
     * button.
     */
    private var torchState = false
    /**
     * Reply from the save service: rc 0 means saved, rc 2 disables saving for the current number,
     * and any other code only shows msg.
     */
    class HasilKirimData(
            val rc: Int,
            val msg: String,
            val result: String
    )
    /**
     * Reply from the unit lookup; on rc 0, result holds the unit codes separated by dots.
     */
    class HasilCari(
            val rc: Int,
            val msg: String,
            val result: String
    )
    val PREFS_NAME = "AppProperties"
    /**
     * Set to the creation time, so a barcode decoded within the first second after the screen
     * opens is ignored as well.
     */
    private var lastScan : Date = Date()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_nometer)
        setTitle("Scan Barcode KWH Meter")
        // The lookup is asynchronous, so the unit spinner stays empty until the reply arrives;
        // save checks for a null unit selection for this reason.
        cekUnit() //ambil kode unit untuk spinner
        txtRead()
        captureManager=CaptureManager(this,barcodeView)
        captureManager!!.initializeFromIntent(intent,savedInstanceState)
        beepManager = BeepManager(this)
        beepManager.setVibrateEnabled(true)
        scanContinuousBG=btnScanContinuous.background

        val callback = object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                if (result != null) {
                    val currentScan = Date()
                    val difference = currentScan.time.minus(lastScan.time)
                    // Debounce: continuous decoding reports the same code again and again, so
                    // results less than 1000 ms after the last accepted one are dropped. With an
                    // accepted scan at t=5000, a result at 5600 is ignored and one at 6100 is
                    // accepted.
                    if(difference < 1000) {
                    } else {
                        txtResultContinuous.text = result.text
                        txtNometer.text = result.text
                        // Dark grey marks a fresh, unsaved number; the save reply turns it light
                        // grey on rc 0 or red on rc 2.
                        txtNometer.setTextColor(Color.DKGRAY)
                        lastScan = currentScan
                        beepManager.playBeepSoundAndVibrate()
                        txtResultContinuous.text="Scanning..."
                        // The only place save is enabled again after a reply disabled it, so each
                        // accepted scan allows a new save.
                        btnSimpan.setEnabled(true);
                    }
                }
            }

            override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {

            }
        }
        btnScanContinuous.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The first tap starts decoding, highlights the button and clears the meter
                // number; the next tap stops decoding and restores the saved background.
                if(!scanContinuousState){
                    scanContinuousState = !scanContinuousState
                    btnScanContinuous.setBackgroundColor(ContextCompat.getColor(this@ScanNometerActivity,R.color.colorPrimary))
                    txtResultContinuous.text="Scanning..."
                    txtNometer.text=""
                    barcodeView.decodeContinuous(callback)
                } else{
                    txtResultContinuous.text="Not Scanning"
                    scanContinuousState = !scanContinuousState
                    btnScanContinuous.background= scanContinuousBG

                    // Decoding is stopped on the inner barcode view that the wrapper holds.
                    barcodeView.barcodeView.stopDecoding()
                }
            }
        })
        btnTorch.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The flag is flipped before the torch call, so it always matches the last command
                // sent.
                if (torchState){
                    torchState = !torchState
                    barcodeView.setTorchOff()
                } else {
                    torchState = !torchState
                    barcodeView.setTorchOn()
                }
            }
        })

        btnSimpan.setOnClickListener(object : View.OnClickListener{
            // Checks run in order (meter number, merk, type, unit), and only the first one that
            // fails shows a toast; data is sent only when all of them pass.
            override fun onClick(p0: View?) {
                //Cek apakah nomer meter sudah discan
                if (txtNometer.length()<1) {
                    val toast = Toast.makeText(this@ScanNometerActivity,"Nomer Meter harus diScan",Toast.LENGTH_SHORT)
                    toast.show()
                }
                else if (edtMerk.length()<1)
                {
                    val toast = Toast.makeText(this@ScanNometerActivity,"Merk Kwh Meter Harus diisi",Toast.LENGTH_SHORT)
                    toast.show()
                }
                else if (edtType_Kwh.length()<1)
                {
                    val toast = Toast.makeText(this@ScanNometerActivity,"Type Kwh Meter Harus diisi",Toast.LENGTH_SHORT)
                    toast.show()
                }
                else if (spUnit.getSelectedItem() == null)
                {
                    // A null selection means the unit reply has not filled the spinner yet, or did
                    // not fill it at all.
                    val toast = Toast.makeText(this@ScanNometerActivity,"Kode Unit belum tersedia",Toast.LENGTH_SHORT)
                    toast.show()
                }
                else {
                    //Kumpulkan semua item menjadi satu kesatuan dalam class Periksa dan memasukkanya ke JSON
                    val simpanData = collectData()
                    //kirimkan data ke server
                    SimpanNometer(simpanData)
                }
            }
        })
    }
    /**
     * Reads the current form into a Periksa in constructor order and returns it as JSON text; the
     * spinners are sent as their item text and the year as raw text.
     */
    fun collectData() : String{
        val KDUnit = spUnit.getSelectedItem().toString()
        val NomerMeter = txtNometer.text.toString()
        val Merk = edtMerk.text.toString()
        val Tipe_KWH = edtType_Kwh.text.toString()
        val ModeTRX= spModeTRX.getSelectedItem().toString()
        val Phasa = spPhasa.getSelectedItem().toString()
        val spRating = spRating.getSelectedItem().toString()
        val Kelas = spClass.getSelectedItem().toString()
        val EdtTahun = edtTahun.text.toString()
        val toKirim = Periksa(KDUnit,NomerMeter,Merk,Tipe_KWH,ModeTRX,Phasa,spRating,Kelas,EdtTahun)

        var dataHarmet : String = Gson().toJson(toKirim)
        return dataHarmet
    }

    /**
     * Posts the username from preferences, the app version name and the JSON data to
     * HarmetInputNoMeter.aspx; the reply is handled in the callback below.
     */
    fun SimpanNometer(data:String) {
        var alamat : String = Utility.getAlamatWs()+"HarmetInputNoMeter.aspx"
        var username : String = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("username","")!!
        val params= listOf<Pair<String, String>>(Pair("username", username),
                Pair("versi",Utility.getVersion(applicationContext, "name")),Pair("data",data))

        val kirim= CallWS(this,"POST",alamat,params,true,object:
                CallWSResponse {
            override fun onResult(context: Context?, result: String?) {
                try
                {
                    if(result==null) throw NullPointerException()
                    // A reply not wrapped in braces is treated as a plain message and shown as it
                    // is.
                    if(!result.startsWith("{")||!result.endsWith("}")){
                        var toas = Toast.makeText(this@ScanNometerActivity,result,Toast.LENGTH_SHORT)
                        toas.show()
                    }
                    else {
                        val item = Gson().fromJson(result, HasilKirimData::class.java)
                        // On rc 0, the saved number is confirmed, save is disabled, the number
                        // turns light grey and the form is stored. On rc 2, save is disabled and
                        // the number turns red until the next scan. Any other code only shows msg
                        // and leaves save enabled so the user can retry.
                        when(item.rc){
                            0-> {
                                var toas = Toast.makeText(this@ScanNometerActivity,"No :"+item.result+" Sudah Disimpan",Toast.LENGTH_SHORT)
                                toas.show()
                                btnSimpan.setEnabled(false);
                                txtNometer.setTextColor(Color.LTGRAY)
                                txtWrite()
                            }
                            2-> {
                                var toas = Toast.makeText(this@ScanNometerActivity,item.msg,Toast.LENGTH_SHORT)
                                toas.show()
                                btnSimpan.setEnabled(false);
                                txtNometer.setTextColor(Color.RED)
                            }
                            else->{
                                var toas = Toast.makeText(this@ScanNometerActivity,item.msg,Toast.LENGTH_SHORT)
                                toas.show()
                            }
                        }
                    }
                }
                catch (e:Exception)
                {
                    // Null replies and parse failures end up here; an exception with no message
                    // shows the text "null".
                    var toas = Toast.makeText(this@ScanNometerActivity,e.message.toString(),Toast.LENGTH_SHORT)
                    toas.show()
                }


            }
        })
        kirim.execute()
    }

    // [sett.txt] menyimpan keterangan yang digunakan secara berulang
    fun txtWrite()
    {
        // Dots are removed because the dot separates fields in sett.txt; a merk of "A.B" is stored
        // and restored as "AB".
        var merk = edtMerk.text.toString().replace(".","")
        var tipeKWH = edtType_Kwh.text.toString().replace(".","")
        // The spinners are stored by position, not by text, so reordering their entries changes
        // which item is restored.
        var modetrx = spModeTRX.selectedItemPosition.toString()
        var phasa = spPhasa.selectedItemPosition.toString()
        val rating = spRating.selectedItemPosition.toString()
        var kelas = spClass.selectedItemPosition.toString()
        var tahun = edtTahun.text.toString().replace(".","")
        // For example "ACE.X1.0.1.2.0.2020": merk, type, mode, phasa, rating, class and year.
        var filedata = merk+"."+tipeKWH+"."+modetrx+"."+phasa+"."+rating+"."+kelas+"."+tahun
        var dir= filesDir
        val file = File(dir,"sett.txt")
        // Creates the file only if it is missing; writeText then replaces any earlier contents.
        file.createNewFile()
        file.writeText(filedata)
    }

    //Membaca [sett.txt] yang berisi format pengisian yang telah disimpan untuk digunakan kembali
    fun txtRead()
    {
        var dir= filesDir
        val file = File(dir,"sett.txt")
        if (file.exists())
        {
            // Reads the whole file; splitting on dots gives the seven fields in the order txtWrite
            // wrote them.
            var filedata:String = file.bufferedReader().use { it.readText() }
            var stData = filedata.split(".")
            edtMerk.setText(stData[0])
            edtType_Kwh.setText(stData[1])
            // The stored positions are parsed back to integers for setSelection.
            spModeTRX.setSelection(stData[2].toInt())
            spPhasa.setSelection(stData[3].toInt())
            spRating.setSelection(stData[4].toInt())
            spClass.setSelection(stData[5].toInt())
            edtTahun.setText(stData[6])
        }
    }

    /**
     * Sends a GET with the unit stored in preferences to HarmetCariKDUnit.aspx; on rc 0 the
     * dot-separated result fills the unit spinner, and any other code shows a "Kode Unit N/A"
     * toast.
     */
    fun cekUnit(){
        var alamat : String = Utility.getAlamatWs()+"HarmetCariKDUnit.aspx"
        var unit : String = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("unit","")!!
        val params= listOf<Pair<String, String>>(Pair("unit", unit))

        val kirim= CallWS(this,"GET",alamat,params,true,object: CallWSResponse {
            override fun onResult(context: Context?, result: String?) {
                try
                {
                    if(result==null) throw NullPointerException()
                    if(!result.startsWith("{")||!result.endsWith("}")){
                        var toas = Toast.makeText(this@ScanNometerActivity,result,Toast.LENGTH_SHORT)
                        toas.show()
                    }
                    else {
                        val item = Gson().fromJson(result, HasilCari::class.java)
                        when(item.rc){
                            0-> {
                                var itemResult = item.result
                                isiSpinner(itemResult)
                            }
                            else-> {
                                var toas = Toast.makeText(this@ScanNometerActivity,"Kode Unit N/A",Toast.LENGTH_SHORT)
                                toas.show()
                            }
                        }
                    }
                }
                catch (e:Exception)
                {
                    var toas = Toast.makeText(this@ScanNometerActivity,e.toString(),Toast.LENGTH_SHORT)
                    toas.show()
                }
            }
        })
        kirim.execute()

    }
    fun isiSpinner(KDUnit:String){
        // "A.B" gives two spinner entries; an empty result gives a single blank entry, which still
        // passes the null check on save.
        val unit = KDUnit.split(".")
        // Looks up the same spUnit view by id and replaces its adapter, so earlier entries are
        // dropped.
        val sKDUnit = findViewById<View>(R.id.spUnit) as Spinner

        var adapter = ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,unit)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sKDUnit.adapter = adapter

    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        // The menu holds the dafMeter item, which opens RealisasiScanning.
        inflater.inflate(R.menu.menu_daftar_meter, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem):Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.dafMeter -> {
                val intent = Intent(getApplicationContext(), RealisasiScanning::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onPause() {
        super.onPause()
        // Forwarded so the capture manager stops the camera while the screen is paused.
        captureManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Forwarded so the capture manager restarts the camera when the screen returns.
        captureManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwarded so the capture manager can release its resources when the activity ends.
        captureManager.onDestroy()
    }
}
