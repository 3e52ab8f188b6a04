/*
 * Shows a single on-site inspection form, collects it into one JSON string and posts that string
 * to a web service. onCreate builds the tabbed form, fills the customer header from the launching
 * Intent and starts two location listeners that write a fix into txtLat, txtLong and txtAcc. Each
 * listener unregisters itself once its fix is accurate enough, and onDestroy removes both. The
 * save button checks the status radios and the conclusion field, then calls collectData, which
 * copies every field into a Validasi object and serializes it with Gson, and then kirimData, which
 * sends that JSON with the customer ID, username and app version code.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility

import kotlinx.android.synthetic.main.activity_valapp_entri.*

import org.jetbrains.anko.alert

/**
 * The three location TextViews are state shared by both listeners, the map link and collectData:
 * whatever they show at save time is what gets submitted. The locationManager field is shared by
 * onCreate, both listeners and onDestroy.
 */
class ValappEntriActivity : AppCompatActivity() {

    /**
     * Anyone can read this, but only this class can change it. It starts at 0, and nothing in this
     * file assigns it.
     */
    var REQUEST_CHECK_SETTINGS = 0
        private set
    /**
     * Nullable because onCreate fills it with a nullable cast. Every use goes through ?., so if
     * the service were missing, location requests and removals would silently do nothing.
     */
    private var locationManager: LocationManager? = null

    /**
     * Name of the SharedPreferences file that collectData and kirimData both read "username" from.
     * Because both read the same key, the JSON body and the request parameter carry the same user.
     */
    val PREFS_NAME = "AppProperties"

    /**
     * The order matters: setContentView must run before any synthetic view reference, the filters
     * and tabs must exist before the user types, and listeners are registered only after the
     * header fields are filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valapp_entri)

        // The !! throws if the activity's theme provides no support action bar.
        supportActionBar!!.title = "VALAPP"

        // The alert does not block. onCreate keeps running and registers listeners, and the
        // activity only closes when the user taps OK.
        if (!isGPSEnabled(this)) {
            alert {
                title = "Peringatan"
                message = "GPS belum diaktifkan. Mohon aktifkan terlebih dahulu."
                positiveButton("OK") { finish() }
            }.show()
        }

        // Kept separately from isGPSEnabled's local manager. Both are the same system service, but
        // only this field is reachable from the listeners and onDestroy.
        locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        applyInputFilters()

        // TabHost.setup() must be called before the first addTab when the host is not inside a
        // TabActivity; otherwise addTab fails.
        tabHost.setup()

        // Each tab pairs a unique tag with a content view ID that must exist inside tabHost in the
        // layout. Tabs show left to right in the order they are added, labelled by the indicator
        // text.
        var spec = tabHost.newTabSpec("Tab 12")
        spec.setContent(R.id.tab12)
        spec.setIndicator("1-2")
        tabHost.addTab(spec)

        spec = tabHost.newTabSpec("Tab 3")
        spec.setContent(R.id.tab3)
        spec.setIndicator("3")
        tabHost.addTab(spec)

        spec = tabHost.newTabSpec("Tab 4")
        spec.setContent(R.id.tab4)
        spec.setIndicator("4")
        tabHost.addTab(spec)

        spec = tabHost.newTabSpec("Tab 56")
        spec.setContent(R.id.tab56)
        spec.setIndicator("5-6")
        tabHost.addTab(spec)

        spec = tabHost.newTabSpec("Tab 7")
        spec.setContent(R.id.tab7)
        spec.setIndicator("7")
        tabHost.addTab(spec)

        spec = tabHost.newTabSpec("Tab 8")
        spec.setContent(R.id.tab8)
        spec.setIndicator("8")
        tabHost.addTab(spec)

        spec = tabHost.newTabSpec("Tab 9")
        spec.setContent(R.id.tab9)
        spec.setIndicator("9")
        tabHost.addTab(spec)

        // Reads the Intent that started this activity. The extras below fill the read-only
        // customer header.
        val intent = intent
        // getStringExtra returns null when the caller did not put that key, so a missing extra
        // leaves the field without the value. txtIDPEL's text is later sent both as the idpel
        // parameter and inside the JSON.
        txtIDPEL.setText(intent.getStringExtra("idpel"))
        txtNama.setText(intent.getStringExtra("nama"))
        txtAlamat.setText(intent.getStringExtra("alamat"))
        txtTarifDaya.setText(intent.getStringExtra("tarifdaya"))

        try {
            // The network provider is asked every 5000 ms with a 0 m minimum distance, so updates
            // depend on time only. Without location permission this call throws SecurityException,
            // and the GPS request on the next line is then never made.
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, locationNetworkListener)
            // GPS updates every 2000 ms, also with no distance threshold.
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, locationGPSListener)
        } catch (e: SecurityException) {
            // Unlike the GPS alert, this one only dismisses. The form stays usable, and the
            // location fields keep their layout text, which is what gets saved.
            alert {
                title = "Peringatan"
                message = "Izin lokasi belum diberikan. Posisi tidak dapat diambil."
                positiveButton("OK") { }
            }.show()
        }

        // Opens the currently shown coordinates in the map app named by setPackage.
        lnkBukaMap.setOnClickListener {
            // Built from the displayed text, not from a Location object. For example, lat -6.9 and
            // long 110.4 give "geo:-6.9,110.4". Before any fix it uses whatever placeholder the
            // layout shows.
            val location = "geo:" + txtLat.text + "," + txtLong.text
            val uri = Uri.parse(location)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.google.android.apps.maps")
            // If no installed app handles this Intent, nothing happens and the user gets no
            // message.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }

        // Submission is gated only here. collectData and kirimData do no checks of their own.
        btnSimpan.setOnClickListener {
            // Exactly one status must be picked and the conclusion must be non-empty. Length
            // counts any character, so a single space passes. No other field is checked.
            if ((radioNormal.isChecked || radioPerluTL.isChecked) && edtKesimpulan.text.length > 0) {
                // Because the gate above ensures one radio is checked, collectData's "else" branch
                // can only mean radioPerluTL.
                val data = collectData()
                kirimData(txtIDPEL.text.toString(), data)
            } else {
                alert {
                    title = "Peringatan"
                    message = "Mohon memilih Status Pemeriksaan dan memasukkan Kesimpulan"
                    positiveButton("OK") { }
                }.show()
            }
        }

    }

    /**
     * Unregisters both listeners so that LocationManager stops calling back into a destroyed
     * activity's views. This runs before super.onDestroy.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Checks only the GPS provider. With GPS off but network location on, it still returns false
     * and onCreate's closing alert appears.
     */
    fun isGPSEnabled(mContext: Context): Boolean {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    // Only takes a network fix when none is shown yet or it is more accurate than the shown one
    private val locationNetworkListener: LocationListener = object : LocationListener {
        // A fix is shown only when txtAcc still reads "-" or the new accuracy in metres is
        // smaller. For example, shown 35.0 and a new fix of 25.0 replaces it, while a new fix of
        // 40.0 is ignored. A GPS fix shown earlier is also only replaced by a more accurate
        // network fix.
        override fun onLocationChanged(location: Location) {
            // Parses the shown accuracy back to a float. This relies on the TextView holding
            // either "-" or text written by one of these listeners.
            if ("-" == txtAcc.text.toString() || location.accuracy < txtAcc.text.toString().toFloat()) {
                txtLat.text = "" + location.latitude
                txtLong.text = "" + location.longitude
                txtAcc.text = "" + location.accuracy
            }
            // Stops at 20 m or better, whether or not this fix was displayed. For example, a 15 m
            // fix arriving while 8 m is shown is ignored and still ends network updates.
            if (location.accuracy <= 20) {
                locationManager?.removeUpdates(this)
            }
        }

        // These three overrides exist only to satisfy LocationListener and do nothing.
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }
        override fun onProviderEnabled(provider: String) {
        }
        override fun onProviderDisabled(provider: String) {
        }
    }

    /**
     * Unlike the network listener, this one writes every GPS fix without comparing it. A 15 m GPS
     * fix therefore replaces a 12 m network fix already on screen.
     */
    private val locationGPSListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            txtLat.text = "" + location.latitude
            txtLong.text = "" + location.longitude
            txtAcc.text = "" + location.accuracy
            // GPS stops at 10 m or better, a tighter limit than network's 20 m. Each listener
            // stops on its own, so one may keep updating after the other stopped.
            if (location.accuracy <= 10) {
                locationManager?.removeUpdates(this)
            }
        }

        // Interface stubs with no behaviour.
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }
        override fun onProviderEnabled(provider: String) {
        }
        override fun onProviderDisabled(provider: String) {
        }
    }

    /**
     * Makes every listed input field convert typed letters to upper case, so the submitted strings
     * are upper case. The customer header fields filled from the Intent are not in this list.
     */
    fun applyInputFilters() {
        // Kotlin's += on the filters array builds a new array with AllCaps appended and assigns it
        // back. Filters already declared in the layout, such as a max length, are kept.
        edtPembatasArus.filters += InputFilter.AllCaps()
        edtSettingArus.filters += InputFilter.AllCaps()
        edtMerkKwhMeter.filters += InputFilter.AllCaps()
        edtTipeKwhMeter.filters += InputFilter.AllCaps()
        edtDTSTKwhMeter.filters += InputFilter.AllCaps()
        edtNoseriKwhMeter.filters += InputFilter.AllCaps()
        edtRatingArusKwhMeter.filters += InputFilter.AllCaps()
        edtRatingTeganganKwhMeter.filters += InputFilter.AllCaps()
        edtClassKwhMeter.filters += InputFilter.AllCaps()
        edtStandLWBPKwhMeter.filters += InputFilter.AllCaps()
        edtStandWBPKwhMeter.filters += InputFilter.AllCaps()
        edtStandTotalKwhMeter.filters += InputFilter.AllCaps()
        edtCosPhiKwhMeter.filters += InputFilter.AllCaps()
        edtMerkTrafoArus.filters += InputFilter.AllCaps()
        edtNoSeriTrafoArus.filters += InputFilter.AllCaps()
        edtTipeTrafoArus.filters += InputFilter.AllCaps()
        edtRasioTrafoArus.filters += InputFilter.AllCaps()
        edtArusPrimerR.filters += InputFilter.AllCaps()
        edtArusPrimerS.filters += InputFilter.AllCaps()
        edtArusPrimerT.filters += InputFilter.AllCaps()
        edtArusSekunderR.filters += InputFilter.AllCaps()
        edtArusSekunderS.filters += InputFilter.AllCaps()
        edtArusSekunderT.filters += InputFilter.AllCaps()
        edtMerkTrafoTeg.filters += InputFilter.AllCaps()
        edtNoSeriTrafoTeg.filters += InputFilter.AllCaps()
        edtTipeTrafoTeg.filters += InputFilter.AllCaps()
        edtRasioTrafoTeg.filters += InputFilter.AllCaps()
        edtTegPrimerR.filters += InputFilter.AllCaps()
        edtTegPrimerS.filters += InputFilter.AllCaps()
        edtTegPrimerT.filters += InputFilter.AllCaps()
        edtTegSekunderR.filters += InputFilter.AllCaps()
        edtTegSekunderS.filters += InputFilter.AllCaps()
        edtTegSekunderT.filters += InputFilter.AllCaps()
        edtErrorPengukuran.filters += InputFilter.AllCaps()
        edtErrorKWh1.filters += InputFilter.AllCaps()
        edtErrorKWh2.filters += InputFilter.AllCaps()
        edtErrorKWh3.filters += InputFilter.AllCaps()
        edtErrorKWh4.filters += InputFilter.AllCaps()
        edtErrorKVarh1.filters += InputFilter.AllCaps()
        edtErrorKVarh2.filters += InputFilter.AllCaps()
        edtErrorKVarh3.filters += InputFilter.AllCaps()
        edtErrorKVarh4.filters += InputFilter.AllCaps()
        edtErrorJamMulai.filters += InputFilter.AllCaps()
        edtErrorJamSelesai.filters += InputFilter.AllCaps()
        edtFakMKwh.filters += InputFilter.AllCaps()
        edtFakMKVarh.filters += InputFilter.AllCaps()
        edtMerkTimeSwitch.filters += InputFilter.AllCaps()
        edtNoSeriTimeSwitch.filters += InputFilter.AllCaps()
        edtAmpereTimeSwitch.filters += InputFilter.AllCaps()
        edtTegTimeSwitch.filters += InputFilter.AllCaps()
        edtKWOperasi.filters += InputFilter.AllCaps()
        edtKWTerukur.filters += InputFilter.AllCaps()
        edtSegelPutusIncoming.filters += InputFilter.AllCaps()
        edtJmlSegelPutusIncoming.filters += InputFilter.AllCaps()
        edtSegelPutusMetering.filters += InputFilter.AllCaps()
        edtJmlSegelPutusMetering.filters += InputFilter.AllCaps()
        edtSegelPutusOutgoing.filters += InputFilter.AllCaps()
        edtJmlSegelPutusOutgoingg.filters += InputFilter.AllCaps()
        edtSegelPutusProteksi.filters += InputFilter.AllCaps()
        edtJmlSegelPutusProteksi.filters += InputFilter.AllCaps()
        edtSegelPutusKotakAPP.filters += InputFilter.AllCaps()
        edtJmlSegelPutusKotakAPP.filters += InputFilter.AllCaps()
        edtSegelPutusPintuAPP.filters += InputFilter.AllCaps()
        edtJmlSegelPutusPintuAPP.filters += InputFilter.AllCaps()
        edtSegelPutusBlokMeter.filters += InputFilter.AllCaps()
        edtJmlSegelPutusBlokMeter.filters += InputFilter.AllCaps()
        edtSegelPutusTerminalCT.filters += InputFilter.AllCaps()
        edtJmlSegelPutusTerminalCT.filters += InputFilter.AllCaps()
        edtSegelPutusTerminalPT.filters += InputFilter.AllCaps()
        edtJmlSegelPutusTerminalPT.filters += InputFilter.AllCaps()
        edtSegelPutusTimeSwitch.filters += InputFilter.AllCaps()
        edtJmlSegelPutusTimeSwitch.filters += InputFilter.AllCaps()
        edtSegelPasangIncoming.filters += InputFilter.AllCaps()
        edtJmlSegelPasangIncoming.filters += InputFilter.AllCaps()
        edtSegelPasangMetering.filters += InputFilter.AllCaps()
        edtJmlSegelPasangMetering.filters += InputFilter.AllCaps()
        edtSegelPasangOutgoing.filters += InputFilter.AllCaps()
        edtJmlSegelPasangOutgoingg.filters += InputFilter.AllCaps()
        edtSegelPasangProteksi.filters += InputFilter.AllCaps()
        edtJmlSegelPasangProteksi.filters += InputFilter.AllCaps()
        edtSegelPasangKotakAPP.filters += InputFilter.AllCaps()
        edtJmlSegelPasangKotakAPP.filters += InputFilter.AllCaps()
        edtSegelPasangPintuAPP.filters += InputFilter.AllCaps()
        edtJmlSegelPasangPintuAPP.filters += InputFilter.AllCaps()
        edtSegelPasangBlokMeter.filters += InputFilter.AllCaps()
        edtJmlSegelPasangBlokMeter.filters += InputFilter.AllCaps()
        edtSegelPasangTerminalCT.filters += InputFilter.AllCaps()
        edtJmlSegelPasangTerminalCT.filters += InputFilter.AllCaps()
        edtSegelPasangTerminalPT.filters += InputFilter.AllCaps()
        edtJmlSegelPasangTerminalPT.filters += InputFilter.AllCaps()
        edtSegelPasangTimeSwitch.filters += InputFilter.AllCaps()
        edtJmlSegelPasangTimeSwitch.filters += InputFilter.AllCaps()
        edtPembatasArus.filters += InputFilter.AllCaps()
        edtSettingArus.filters += InputFilter.AllCaps()
        edtPICPelanggan.filters += InputFilter.AllCaps()
        edtNoHPPelanggan.filters += InputFilter.AllCaps()
        edtPetugasPLN1.filters += InputFilter.AllCaps()
        edtPetugasPLN2.filters += InputFilter.AllCaps()
        edtPetugasPLN3.filters += InputFilter.AllCaps()
        edtKesimpulan.filters += InputFilter.AllCaps()
    }

    /**
     * Reads every form field as text, with no trimming or parsing, builds a Validasi in
     * constructor order and returns its Gson JSON. Empty fields become empty strings.
     */
    fun collectData(): String {
        // Becomes kode_kesimpulan: "0" when radioNormal is checked, "1" otherwise.
        var pemeriksaan: String = "0"
        if (radioNormal.isChecked) {
            pemeriksaan = "0"
        } else {
            pemeriksaan = "1"
        }
        val idpel: String = txtIDPEL.text.toString()
        val lat: String = txtLat.text.toString()
        val lng: String = txtLong.text.toString()
        val acc: String = txtAcc.text.toString()
        // MODE 0 is Context.MODE_PRIVATE. With a non-null default of "", an absent username yields
        // "", so the !! does not throw for a missing key.
        val user: String = getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
        val pembArus: String = edtPembatasArus.text.toString()
        val setArus: String = edtSettingArus.text.toString()
        val pelanggan: String = edtPICPelanggan.text.toString()
        val noHp: String = edtNoHPPelanggan.text.toString()
        val ptgsPLN1: String = edtPetugasPLN1.text.toString()
        val ptgsPLN2: String = edtPetugasPLN2.text.toString()
        val ptgsPLN3: String = edtPetugasPLN3.text.toString()
        val kesimpulan: String = edtKesimpulan.text.toString()
        // The spinner's selected entry as text, rather than an EditText value.
        val kwh_jenis: String = spKwhMeter.selectedItem.toString()
        val kwh_merk: String = edtMerkKwhMeter.text.toString()
        val kwh_tipe: String = edtTipeKwhMeter.text.toString()
        val kwh_dtst: String = edtDTSTKwhMeter.text.toString()
        val kwh_noseri: String = edtNoseriKwhMeter.text.toString()
        val kwh_ratingArus: String = edtRatingArusKwhMeter.text.toString()
        val kwh_ratingTeg: String = edtRatingTeganganKwhMeter.text.toString()
        val kwh_kelas: String = edtClassKwhMeter.text.toString()
        val kwh_sLWBP: String = edtStandLWBPKwhMeter.text.toString()
        val kwh_sWBP: String = edtStandWBPKwhMeter.text.toString()
        val kwh_sTotal: String = edtStandTotalKwhMeter.text.toString()
        val kwh_cosPhi: String = edtCosPhiKwhMeter.text.toString()
        val trfArus_merk: String = edtMerkTrafoArus.text.toString()
        val trfArus_noseri: String = edtNoSeriTrafoArus.text.toString()
        val trfArus_tipe: String = edtTipeTrafoArus.text.toString()
        val trfArus_rasio: String = edtRasioTrafoArus.text.toString()
        val trfArus_ukurPrimR: String = edtArusPrimerR.text.toString()
        val trfArus_ukurPrimS: String = edtArusPrimerS.text.toString()
        val trfArus_ukurPrimT: String = edtArusPrimerT.text.toString()
        val trfArus_ukurSekR: String = edtArusSekunderR.text.toString()
        val trfArus_ukurSekS: String = edtArusSekunderS.text.toString()
        val trfArus_ukurSekT: String = edtArusSekunderT.text.toString()
        val trfTeg_merk: String = edtMerkTrafoTeg.text.toString()
        val trfTeg_noseri: String = edtNoSeriTrafoTeg.text.toString()
        val trfTeg_tipe: String = edtTipeTrafoTeg.text.toString()
        val trfTeg_rasio: String = edtRasioTrafoTeg.text.toString()
        val trfTeg_ukurPrimR: String = edtTegPrimerR.text.toString()
        val trfTeg_ukurPrimS: String = edtTegPrimerS.text.toString()
        val trfTeg_ukurPrimT: String = edtTegPrimerT.text.toString()
        val trfTeg_ukurSekR: String = edtTegSekunderR.text.toString()
        val trfTeg_ukurSekS: String = edtTegSekunderS.text.toString()
        val trfTeg_ukurSekT: String = edtTegSekunderT.text.toString()
        val abu_fakKwh: String = edtFakMKwh.text.toString()
        val abu_fakKVarh: String = edtFakMKVarh.text.toString()
        val err_errUkur: String = edtErrorPengukuran.text.toString()
        val err_errKwh1: String = edtErrorKWh1.text.toString()
        val err_errKwh2: String = edtErrorKWh2.text.toString()
        val err_errKwh3: String = edtErrorKWh3.text.toString()
        val err_errKwh4: String = edtErrorKWh4.text.toString()
        val err_errKvarh1: String = edtErrorKVarh1.text.toString()
        val err_errKvarh2: String = edtErrorKVarh2.text.toString()
        val err_errKvarh3: String = edtErrorKVarh3.text.toString()
        val err_errKvarh4: String = edtErrorKVarh4.text.toString()
        val err_jamAwal: String = edtErrorJamMulai.text.toString()
        val err_jamAkhir: String = edtErrorJamSelesai.text.toString()
        val ts_merk: String = edtMerkTimeSwitch.text.toString()
        val ts_noseri: String = edtNoSeriTimeSwitch.text.toString()
        val ts_amp: String = edtAmpereTimeSwitch.text.toString()
        val ts_teg: String = edtTegTimeSwitch.text.toString()
        val hslVal_kwOperasi: String = edtKWOperasi.text.toString()
        val hslVal_kwUkur: String = edtKWTerukur.text.toString()
        val sglPutus_kubInc: String = edtSegelPutusIncoming.text.toString()
        val sglPutus_jmlKubInc: String = edtJmlSegelPutusIncoming.text.toString()
        val sglPutus_kubMet: String = edtSegelPutusMetering.text.toString()
        val sglPutus_jmlKubMet: String = edtJmlSegelPutusMetering.text.toString()
        val sglPutus_kubOut: String = edtSegelPutusOutgoing.text.toString()
        val sglPutus_jmlKubOut: String = edtJmlSegelPutusOutgoingg.text.toString()
        val sglPutus_proteksi: String = edtSegelPutusProteksi.text.toString()
        val sglPutus_jmlProteksi: String = edtJmlSegelPutusProteksi.text.toString()
        val sglPutus_kotakAPP: String = edtSegelPutusKotakAPP.text.toString()
        val sglPutus_jmlKotakAPP: String = edtJmlSegelPutusKotakAPP.text.toString()
        val sglPutus_pintuAPP: String = edtSegelPutusPintuAPP.text.toString()
        val sglPutus_jmlPintuAPP: String = edtJmlSegelPutusPintuAPP.text.toString()
        val sglPutus_blokMeter: String = edtSegelPutusBlokMeter.text.toString()
        val sglPutus_jmlBlokMeter: String = edtJmlSegelPutusBlokMeter.text.toString()
        val sglPutus_termCT: String = edtSegelPutusTerminalCT.text.toString()
        val sglPutus_jmlTermCT: String = edtJmlSegelPutusTerminalCT.text.toString()
        val sglPutus_termPT: String = edtSegelPutusTerminalPT.text.toString()
        val sglPutus_jmlTermPT: String = edtJmlSegelPutusTerminalPT.text.toString()
        val sglPutus_timeSwitch: String = edtSegelPutusTimeSwitch.text.toString()
        val sglPutus_jmlTimeSwitch: String = edtJmlSegelPutusTimeSwitch.text.toString()
        val sglPasang_kubInc: String = edtSegelPasangIncoming.text.toString()
        val sglPasang_jmlKubInc: String = edtJmlSegelPasangIncoming.text.toString()
        val sglPasang_kubMet: String = edtSegelPasangMetering.text.toString()
        val sglPasang_jmlKubMet: String = edtJmlSegelPasangMetering.text.toString()
        val sglPasang_kubOut: String = edtSegelPasangOutgoing.text.toString()
        val sglPasang_jmlKubOut: String = edtJmlSegelPasangOutgoingg.text.toString()
        val sglPasang_proteksi: String = edtSegelPasangProteksi.text.toString()
        val sglPasang_jmlProteksi: String = edtJmlSegelPasangProteksi.text.toString()
        val sglPasang_kotakAPP: String = edtSegelPasangKotakAPP.text.toString()
        val sglPasang_jmlKotakAPP: String = edtJmlSegelPasangKotakAPP.text.toString()
        val sglPasang_pintuAPP: String = edtSegelPasangPintuAPP.text.toString()
        val sglPasang_jmlPintuAPP: String = edtJmlSegelPasangPintuAPP.text.toString()
        val sglPasang_blokMeter: String = edtSegelPasangBlokMeter.text.toString()
        val sglPasang_jmlBlokMeter: String = edtJmlSegelPasangBlokMeter.text.toString()
        val sglPasang_termCT: String = edtSegelPasangTerminalCT.text.toString()
        val sglPasang_jmlTermCT: String = edtJmlSegelPasangTerminalCT.text.toString()
        val sglPasang_termPT: String = edtSegelPasangTerminalPT.text.toString()
        val sglPasang_jmlTermPT: String = edtJmlSegelPasangTerminalPT.text.toString()
        val sglPasang_timeSwitch: String = edtSegelPasangTimeSwitch.text.toString()
        val sglPasang_jmlTimeSwitch: String = edtJmlSegelPasangTimeSwitch.text.toString()

        // The arguments are positional and all are String, so swapping two of them still compiles
        // but sends the values under each other's JSON keys. This order must match Validasi's
        // constructor exactly. The fifth argument fills tglValidasi with an empty string.
        val data = Validasi(
            idpel,
            lat,
            lng,
            acc,
            "",
            user,
            pembArus,
            setArus,
            pelanggan,
            noHp,
            ptgsPLN1,
            ptgsPLN2,
            ptgsPLN3,
            kesimpulan,
            pemeriksaan,
            kwh_jenis,
            kwh_merk,
            kwh_tipe,
            kwh_dtst,
            kwh_noseri,
            kwh_ratingArus,
            kwh_ratingTeg,
            kwh_kelas,
            kwh_sLWBP,
            kwh_sWBP,
            kwh_sTotal,
            kwh_cosPhi,
            trfArus_merk,
            trfArus_noseri,
            trfArus_tipe,
            trfArus_rasio,
            trfArus_ukurPrimR,
            trfArus_ukurPrimS,
            trfArus_ukurPrimT,
            trfArus_ukurSekR,
            trfArus_ukurSekS,
            trfArus_ukurSekT,
            trfTeg_merk,
            trfTeg_noseri,
            trfTeg_tipe,
            trfTeg_rasio,
            trfTeg_ukurPrimR,
            trfTeg_ukurPrimS,
            trfTeg_ukurPrimT,
            trfTeg_ukurSekR,
            trfTeg_ukurSekS,
            trfTeg_ukurSekT,
            abu_fakKwh,
            abu_fakKVarh,
            err_errUkur,
            err_errKwh1,
            err_errKwh2,
            err_errKwh3,
            err_errKwh4,
            err_errKvarh1,
            err_errKvarh2,
            err_errKvarh3,
            err_errKvarh4,
            err_jamAwal,
            err_jamAkhir,
            ts_merk,
            ts_noseri,
            ts_amp,
            ts_teg,
            hslVal_kwOperasi,
            hslVal_kwUkur,
            sglPutus_kubInc,
            sglPutus_jmlKubInc,
            sglPutus_kubMet,
            sglPutus_jmlKubMet,
            sglPutus_kubOut,
            sglPutus_jmlKubOut,
            sglPutus_proteksi,
            sglPutus_jmlProteksi,
            sglPutus_kotakAPP,
            sglPutus_jmlKotakAPP,
            sglPutus_pintuAPP,
            sglPutus_jmlPintuAPP,
            sglPutus_blokMeter,
            sglPutus_jmlBlokMeter,
            sglPutus_termCT,
            sglPutus_jmlTermCT,
            sglPutus_termPT,
            sglPutus_jmlTermPT,
            sglPutus_timeSwitch,
            sglPutus_jmlTimeSwitch,
            sglPasang_kubInc,
            sglPasang_jmlKubInc,
            sglPasang_kubMet,
            sglPasang_jmlKubMet,
            sglPasang_kubOut,
            sglPasang_jmlKubOut,
            sglPasang_proteksi,
            sglPasang_jmlProteksi,
            sglPasang_kotakAPP,
            sglPasang_jmlKotakAPP,
            sglPasang_pintuAPP,
            sglPasang_jmlPintuAPP,
            sglPasang_blokMeter,
            sglPasang_jmlBlokMeter,
            sglPasang_termCT,
            sglPasang_jmlTermCT,
            sglPasang_termPT,
            sglPasang_jmlTermPT,
            sglPasang_timeSwitch,
            sglPasang_jmlTimeSwitch
        )

        // Gson takes JSON key names from Validasi's field names. Renaming a property therefore
        // changes the key the server receives.
        return Gson().toJson(data)
    }

    /**
     * Sends one form submission. The result is handled by
     * ValappEntriActivityKirimDataCallWsClosure, which receives this activity.
     */
    fun kirimData(idpel: String, data: String) {
        // The endpoint is Utility.alamatWsValapp with the page name appended directly, so that
        // base value must end where the page name can follow.
        val alamatWS = Utility.alamatWsValapp + "atadmirik.aspx"
        // POST with four named parameters: the customer ID from the header, the stored username,
        // the version from Utility.getVersion with "code", and the JSON string from collectData as
        // "data".
        CallWS(
            this, "POST", alamatWS, listOf(
                "idpel" to idpel,
                "username" to getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!,
                "versi" to Utility.getVersion(getApplicationContext(), "code"),
                "data" to data
            ), true,
            ValappEntriActivityKirimDataCallWsClosure(this)).execute()
    }

    /**
     * Immutable carrier whose only job is to be serialized by collectData. Each property's name is
     * its JSON key.
     */
    class Validasi {
        val idpel: String
        val lat: String
        val lng: String
        val acc: String
        /**
         * collectData always passes an empty string here.
         */
        val tglValidasi: String
        val userValidasi: String
        val pembArus: String
        val setArus: String
        val pelanggan: String
        val noHp: String
        val ptgsPLN1: String
        val ptgsPLN2: String
        val ptgsPLN3: String
        val kesimpulan: String
        /**
         * Receives collectData's pemeriksaan, "0" or "1", not the conclusion text, which goes to
         * kesimpulan.
         */
        val kode_kesimpulan: String
        val kwh_jenis: String
        val kwh_merk: String
        val kwh_tipe: String
        val kwh_dtst: String
        val kwh_noseri: String
        val kwh_ratingArus: String
        val kwh_ratingTeg: String
        val kwh_kelas: String
        val kwh_sLWBP: String
        val kwh_sWBP: String
        val kwh_sTotal: String
        val kwh_cosPhi: String
        val trfArus_merk: String
        val trfArus_noseri: String
        val trfArus_tipe: String
        val trfArus_rasio: String
        val trfArus_ukurPrimR: String
        val trfArus_ukurPrimS: String
        val trfArus_ukurPrimT: String
        val trfArus_ukurSekR: String
        val trfArus_ukurSekS: String
        val trfArus_ukurSekT: String
        val trfTeg_merk: String
        val trfTeg_noseri: String
        val trfTeg_tipe: String
        val trfTeg_rasio: String
        val trfTeg_ukurPrimR: String
        val trfTeg_ukurPrimS: String
        val trfTeg_ukurPrimT: String
        val trfTeg_ukurSekR: String
        val trfTeg_ukurSekS: String
        val trfTeg_ukurSekT: String
        val abu_fakKwh: String
        val abu_fakKVarh: String
        val err_errUkur: String
        val err_errKwh1: String
        val err_errKwh2: String
        val err_errKwh3: String
        val err_errKwh4: String
        val err_errKvarh1: String
        val err_errKvarh2: String
        val err_errKvarh3: String
        val err_errKvarh4: String
        val err_jamAwal: String
        val err_jamAkhir: String
        val ts_merk: String
        val ts_noseri: String
        val ts_amp: String
        val ts_teg: String
        val hslVal_kwOperasi: String
        val hslVal_kwUkur: String
        val sglPutus_kubInc: String
        val sglPutus_jmlKubInc: String
        val sglPutus_kubMet: String
        val sglPutus_jmlKubMet: String
        val sglPutus_kubOut: String
        val sglPutus_jmlKubOut: String
        val sglPutus_proteksi: String
        val sglPutus_jmlProteksi: String
        val sglPutus_kotakAPP: String
        val sglPutus_jmlKotakAPP: String
        val sglPutus_pintuAPP: String
        val sglPutus_jmlPintuAPP: String
        val sglPutus_blokMeter: String
        val sglPutus_jmlBlokMeter: String
        val sglPutus_termCT: String
        val sglPutus_jmlTermCT: String
        val sglPutus_termPT: String
        val sglPutus_jmlTermPT: String
        val sglPutus_timeSwitch: String
        val sglPutus_jmlTimeSwitch: String
        val sglPasang_kubInc: String
        val sglPasang_jmlKubInc: String
        val sglPasang_kubMet: String
        val sglPasang_jmlKubMet: String
        val sglPasang_kubOut: String
        val sglPasang_jmlKubOut: String
        val sglPasang_proteksi: String
        val sglPasang_jmlProteksi: String
        val sglPasang_kotakAPP: String
        val sglPasang_jmlKotakAPP: String
        val sglPasang_pintuAPP: String
        val sglPasang_jmlPintuAPP: String
        val sglPasang_blokMeter: String
        val sglPasang_jmlBlokMeter: String
        val sglPasang_termCT: String
        val sglPasang_jmlTermCT: String
        val sglPasang_termPT: String
        val sglPasang_jmlTermPT: String
        val sglPasang_timeSwitch: String
        val sglPasang_jmlTimeSwitch: String

        /**
         * Every parameter maps one-to-one to the same-named property. There are no defaults, so
         * callers must supply all of them in this exact order.
         */
        constructor(
            idpel: String,
            lat: String,
            lng: String,
            acc: String,
            tglValidasi: String,
            userValidasi: String,
            pembArus: String,
            setArus: String,
            pelanggan: String,
            noHp: String,
            ptgsPLN1: String,
            ptgsPLN2: String,
            ptgsPLN3: String,
            kesimpulan: String,
            kode_kesimpulan: String,
            kwh_jenis: String,
            kwh_merk: String,
            kwh_tipe: String,
            kwh_dtst: String,
            kwh_noseri: String,
            kwh_ratingArus: String,
            kwh_ratingTeg: String,
            kwh_kelas: String,
            kwh_sLWBP: String,
            kwh_sWBP: String,
            kwh_sTotal: String,
            kwh_cosPhi: String,
            trfArus_merk: String,
            trfArus_noseri: String,
            trfArus_tipe: String,
            trfArus_rasio: String,
            trfArus_ukurPrimR: String,
            trfArus_ukurPrimS: String,
            trfArus_ukurPrimT: String,
            trfArus_ukurSekR: String,
            trfArus_ukurSekS: String,
            trfArus_ukurSekT: String,
            trfTeg_merk: String,
            trfTeg_noseri: String,
            trfTeg_tipe: String,
            trfTeg_rasio: String,
            trfTeg_ukurPrimR: String,
            trfTeg_ukurPrimS: String,
            trfTeg_ukurPrimT: String,
            trfTeg_ukurSekR: String,
            trfTeg_ukurSekS: String,
            trfTeg_ukurSekT: String,
            abu_fakKwh: String,
            abu_fakKVarh: String,
            err_errUkur: String,
            err_errKwh1: String,
            err_errKwh2: String,
            err_errKwh3: String,
            err_errKwh4: String,
            err_errKvarh1: String,
            err_errKvarh2: String,
            err_errKvarh3: String,
            err_errKvarh4: String,
            err_jamAwal: String,
            err_jamAkhir: String,
            ts_merk: String,
            ts_noseri: String,
            ts_amp: String,
            ts_teg: String,
            hslVal_kwOperasi: String,
            hslVal_kwUkur: String,
            sglPutus_kubInc: String,
            sglPutus_jmlKubInc: String,
            sglPutus_kubMet: String,
            sglPutus_jmlKubMet: String,
            sglPutus_kubOut: String,
            sglPutus_jmlKubOut: String,
            sglPutus_proteksi: String,
            sglPutus_jmlProteksi: String,
            sglPutus_kotakAPP: String,
            sglPutus_jmlKotakAPP: String,
            sglPutus_pintuAPP: String,
            sglPutus_jmlPintuAPP: String,
            sglPutus_blokMeter: String,
            sglPutus_jmlBlokMeter: String,
            sglPutus_termCT: String,
            sglPutus_jmlTermCT: String,
            sglPutus_termPT: String,
            sglPutus_jmlTermPT: String,
            sglPutus_timeSwitch: String,
            sglPutus_jmlTimeSwitch: String,
            sglPasang_kubInc: String,
            sglPasang_jmlKubInc: String,
            sglPasang_kubMet: String,
            sglPasang_jmlKubMet: String,
            sglPasang_kubOut: String,
            sglPasang_jmlKubOut: String,
            sglPasang_proteksi: String,
            sglPasang_jmlProteksi: String,
            sglPasang_kotakAPP: String,
            sglPasang_jmlKotakAPP: String,
            sglPasang_pintuAPP: String,
            sglPasang_jmlPintuAPP: String,
            sglPasang_blokMeter: String,
            sglPasang_jmlBlokMeter: String,
            sglPasang_termCT: String,
            sglPasang_jmlTermCT: String,
            sglPasang_termPT: String,
            sglPasang_jmlTermPT: String,
            sglPasang_timeSwitch: String,
            sglPasang_jmlTimeSwitch: String
        ) {
            // Each assignment copies one parameter to the property of the same name. A new field
            // needs a property, a parameter, an assignment here and an argument in collectData.
            this.idpel = idpel
            this.lat = lat
            this.lng = lng
            this.acc = acc
            this.tglValidasi = tglValidasi
            this.userValidasi = userValidasi
            this.pembArus = pembArus
            this.setArus = setArus
            this.pelanggan = pelanggan
            this.noHp = noHp
            this.ptgsPLN1 = ptgsPLN1
            this.ptgsPLN2 = ptgsPLN2
            this.ptgsPLN3 = ptgsPLN3
            this.kesimpulan = kesimpulan
            this.kode_kesimpulan = kode_kesimpulan
            this.kwh_jenis = kwh_jenis
            this.kwh_merk = kwh_merk
            this.kwh_tipe = kwh_tipe
            this.kwh_dtst = kwh_dtst
            this.kwh_noseri = kwh_noseri
            this.kwh_ratingArus = kwh_ratingArus
            this.kwh_ratingTeg = kwh_ratingTeg
            this.kwh_kelas = kwh_kelas
            this.kwh_sLWBP = kwh_sLWBP
            this.kwh_sWBP = kwh_sWBP
            this.kwh_sTotal = kwh_sTotal
            this.kwh_cosPhi = kwh_cosPhi
            this.trfArus_merk = trfArus_merk
            this.trfArus_noseri = trfArus_noseri
            this.trfArus_tipe = trfArus_tipe
            this.trfArus_rasio = trfArus_rasio
            this.trfArus_ukurPrimR = trfArus_ukurPrimR
            this.trfArus_ukurPrimS = trfArus_ukurPrimS
            this.trfArus_ukurPrimT = trfArus_ukurPrimT
            this.trfArus_ukurSekR = trfArus_ukurSekR
            this.trfArus_ukurSekS = trfArus_ukurSekS
            this.trfArus_ukurSekT = trfArus_ukurSekT
            this.trfTeg_merk = trfTeg_merk
            this.trfTeg_noseri = trfTeg_noseri
            this.trfTeg_tipe = trfTeg_tipe
            this.trfTeg_rasio = trfTeg_rasio
            this.trfTeg_ukurPrimR = trfTeg_ukurPrimR
            this.trfTeg_ukurPrimS = trfTeg_ukurPrimS
            this.trfTeg_ukurPrimT = trfTeg_ukurPrimT
            this.trfTeg_ukurSekR = trfTeg_ukurSekR
            this.trfTeg_ukurSekS = trfTeg_ukurSekS
            this.trfTeg_ukurSekT = trfTeg_ukurSekT
            this.abu_fakKwh = abu_fakKwh
            this.abu_fakKVarh = abu_fakKVarh
            this.err_errUkur = err_errUkur
            this.err_errKwh1 = err_errKwh1
            this.err_errKwh2 = err_errKwh2
            this.err_errKwh3 = err_errKwh3
            this.err_errKwh4 = err_errKwh4
            this.err_errKvarh1 = err_errKvarh1
            this.err_errKvarh2 = err_errKvarh2
            this.err_errKvarh3 = err_errKvarh3
            this.err_errKvarh4 = err_errKvarh4
            this.err_jamAwal = err_jamAwal
            this.err_jamAkhir = err_jamAkhir
            this.ts_merk = ts_merk
            this.ts_noseri = ts_noseri
            this.ts_amp = ts_amp
            this.ts_teg = ts_teg
            this.hslVal_kwOperasi = hslVal_kwOperasi
            this.hslVal_kwUkur = hslVal_kwUkur
            this.sglPutus_kubInc = sglPutus_kubInc
            this.sglPutus_jmlKubInc = sglPutus_jmlKubInc
            this.sglPutus_kubMet = sglPutus_kubMet
            this.sglPutus_jmlKubMet = sglPutus_jmlKubMet
            this.sglPutus_kubOut = sglPutus_kubOut
            this.sglPutus_jmlKubOut = sglPutus_jmlKubOut
            this.sglPutus_proteksi = sglPutus_proteksi
            this.sglPutus_jmlProteksi = sglPutus_jmlProteksi
            this.sglPutus_kotakAPP = sglPutus_kotakAPP
            this.sglPutus_jmlKotakAPP = sglPutus_jmlKotakAPP
            this.sglPutus_pintuAPP = sglPutus_pintuAPP
            this.sglPutus_jmlPintuAPP = sglPutus_jmlPintuAPP
            this.sglPutus_blokMeter = sglPutus_blokMeter
            this.sglPutus_jmlBlokMeter = sglPutus_jmlBlokMeter
            this.sglPutus_termCT = sglPutus_termCT
            this.sglPutus_jmlTermCT = sglPutus_jmlTermCT
            this.sglPutus_termPT = sglPutus_termPT
            this.sglPutus_jmlTermPT = sglPutus_jmlTermPT
            this.sglPutus_timeSwitch = sglPutus_timeSwitch
            this.sglPutus_jmlTimeSwitch = sglPutus_jmlTimeSwitch
            this.sglPasang_kubInc = sglPasang_kubInc
            this.sglPasang_jmlKubInc = sglPasang_jmlKubInc
            this.sglPasang_kubMet = sglPasang_kubMet
            this.sglPasang_jmlKubMet = sglPasang_jmlKubMet
            this.sglPasang_kubOut = sglPasang_kubOut
            this.sglPasang_jmlKubOut = sglPasang_jmlKubOut
            this.sglPasang_proteksi = sglPasang_proteksi
            this.sglPasang_jmlProteksi = sglPasang_jmlProteksi
            this.sglPasang_kotakAPP = sglPasang_kotakAPP
            this.sglPasang_jmlKotakAPP = sglPasang_jmlKotakAPP
            this.sglPasang_pintuAPP = sglPasang_pintuAPP
            this.sglPasang_jmlPintuAPP = sglPasang_jmlPintuAPP
            this.sglPasang_blokMeter = sglPasang_blokMeter
            this.sglPasang_jmlBlokMeter = sglPasang_jmlBlokMeter
            this.sglPasang_termCT = sglPasang_termCT
            this.sglPasang_jmlTermCT = sglPasang_jmlTermCT
            this.sglPasang_termPT = sglPasang_termPT
            this.sglPasang_jmlTermPT = sglPasang_jmlTermPT
            this.sglPasang_timeSwitch = sglPasang_timeSwitch
            this.sglPasang_jmlTimeSwitch = sglPasang_jmlTimeSwitch
        }
    }

    /**
     * Reply from the submit call. rc "0" is success and result (the IDPEL) is shown; any other rc
     * shows msg.
     */
    class HasilKirimData {
        /**
         * Read-only after construction, like msg and result.
         */
        val rc: String
        val msg: String
        val result: String

        /**
         * The explicit super() calls Any's constructor, which a secondary constructor would also
         * call implicitly.
         */
        constructor (rc: String, msg: String, result: String) : super() {
            this.rc = rc
            this.msg = msg
            this.result = result
        }
    }
}
