/*
 * Runs a data-entry screen for one customer record whose ID, name, address and tariff arrive as
 * intent extras, with the form split across seven tabs. While the screen is open, a network
 * listener and a GPS listener write the latest position and accuracy into txtLat, txtLong and
 * txtAcc. Those text views are the only store of the fix, and the map link and the save path read
 * them. On save, the screen needs a conclusion radio and non-empty conclusion text, then
 * collectData gathers every field into a Validasi object serialised by Gson. kirimData then posts
 * it with the username and app version through CallWS. onCreate must set the layout before any
 * view is touched and assign locationManager before updates are requested; onDestroy unregisters
 * both listeners.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import android.view.View

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility

import kotlinx.android.synthetic.main.activity_valapp_entri_tr.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton

class ValappEntriTrActivity: AppCompatActivity() {
    val REQUEST_CHECK_SETTINGS = 0

    /**
     * Nullable because onCreate assigns it with a nullable cast. Both listeners use it to
     * unregister themselves once accurate enough, and onDestroy uses it to unregister both, so
     * every call goes through ?. and is skipped when it is null.
     */
    private var locationManager: LocationManager? = null
    /**
     * Name of the private SharedPreferences file (mode 0) from which collectData and kirimData
     * both read the "username" key, defaulting to an empty string.
     */
    val PREFS_NAME = "AppProperties"

    /**
     * Network-provider listener. It keeps a fix only if it beats the accuracy already shown, so a
     * coarse network fix cannot replace a better one on screen.
     */
    private val locationNetworkListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Take the fix when no accuracy is known yet ("-") or when it is more accurate than the shown one
            val minAkurasi = if("-".equals(txtAcc.text.toString())) true else location.accuracy < txtAcc.text.toString().toFloat()
            // Example: txtAcc shows "30.0" and a fix arrives with accuracy 12.5; 12.5 < 30.0 gives
            // true and all three text views are overwritten. A later fix of 40.0 fails the test
            // and leaves them unchanged.
            if (minAkurasi) {
                txtLat.text = "" + location.latitude
                txtLong.text = "" + location.longitude
                txtAcc.text = "" + location.accuracy
            }
            // Checked apart from the comparison above. A fix of 18 m while 12 m is shown is not
            // displayed, but it still stops this listener because 18 <= 20. Only this listener is
            // removed; the GPS listener keeps running.
            if (location.accuracy <= 20) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }
    }

    /**
     * GPS-provider listener. Unlike the network listener, it writes every fix it receives without
     * comparing accuracy, so a GPS fix can replace a more accurate network fix already on screen.
     */
    private val locationGPSListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            txtLat.text = "" + location.latitude
            txtLong.text = "" + location.longitude
            txtAcc.text = "" + location.accuracy
            // Stops only itself once a fix is at or under 10 m; until then it keeps updating at
            // the interval requested in onCreate.
            if (location.accuracy <= 10) {
                locationManager?.removeUpdates(this)
            }
        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }
    }

    /**
     * Sets up the whole screen in an order that matters: layout first, then the GPS check, the
     * location manager, input filters, tabs, customer fields, location updates and finally the two
     * click handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valapp_entri_tr)
        // The !! throws if the activity's theme provides no support action bar.
        supportActionBar!!.title = "VALAPP"

        // Uses isGPSEnabled with this context because the locationManager field is not assigned
        // until a few lines later. The alert does not block the rest of onCreate; its OK button
        // only opens the system location settings screen.
        if (!isGPSEnabled(this)) {
            alert {
                okButton { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            }.show()
        }
        // Must run before requestLocationUpdates below, since both the requests and the listeners'
        // self-removal go through this field.
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        applyInputFilters()
        //TabHost
        tabHost.setup()
        //Tab 1-2
        var spec = tabHost.newTabSpec("Tab 12")
        // Each tab shows an existing child view of the layout by id, so no tab content is inflated
        // here. The same spec variable is reused for each tab, and the order of addTab calls sets
        // the tab order.
        spec.setContent(R.id.tab12)
        spec.setIndicator("1-2")
        tabHost.addTab(spec)
        //Tab 3
        spec = tabHost.newTabSpec("Tab 3")
        spec.setContent(R.id.tab3)
        spec.setIndicator("3")
        tabHost.addTab(spec)
        //Tab 4
        spec = tabHost.newTabSpec("Tab 4")
        spec.setContent(R.id.tab4)
        spec.setIndicator("4")
        tabHost.addTab(spec)
        //Tab 5-6
        spec = tabHost.newTabSpec("Tab 56")
        spec.setContent(R.id.tab56)
        spec.setIndicator("5-6")
        tabHost.addTab(spec)
        //Tab 7
        spec = tabHost.newTabSpec("Tab 7")
        spec.setContent(R.id.tab7)
        spec.setIndicator("7")
        tabHost.addTab(spec)
        //Tab 8
        spec = tabHost.newTabSpec("Tab 8")
        spec.setContent(R.id.tab8)
        spec.setIndicator("8")
        tabHost.addTab(spec)
        //Tab 9
        spec = tabHost.newTabSpec("Tab 9")
        spec.setContent(R.id.tab9)
        spec.setIndicator("9")
        tabHost.addTab(spec)

        val intent = intent
        // getStringExtra returns null for a missing extra, which the TextView shows as empty.
        // txtIDPEL's text is later sent as idpel by both collectData and kirimData.
        txtIDPEL.text = intent.getStringExtra("idpel")
        txtNama.text = intent.getStringExtra("nama")
        txtAlamat.text = intent.getStringExtra("alamat")
        txtTarifDaya.text = intent.getStringExtra("tarifdaya")

        try {
            // The network provider is polled at most every 5000 ms and GPS every 2000 ms, both
            // with a 0 m minimum distance, so updates come by time alone. Both calls share one
            // try, so if the first throws SecurityException the second is never registered.
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0f, locationNetworkListener)
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f, locationGPSListener)
        } catch (se: SecurityException) {
            // Shown when location permission is missing. The position text views then keep
            // whatever they held, and that text is what gets sent on save.
            alert {
                title = "Peringatan"
                message = "Izin lokasi belum diberikan. Posisi tidak dapat diambil."
                positiveButton("OK") { }
            }.show()
        }
        //Button Buka Map Lokasi
        lnkBukaMap.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // Builds a geo: URI straight from the displayed latitude and longitude text, so it
                // shows whatever the listeners last wrote there.
                val questionGMapsIntentUri = Uri.parse("geo:" + txtLat.text + "," + txtLong.text)
                val mapIntent = Intent(Intent.ACTION_VIEW, questionGMapsIntentUri)
                // Restricts the intent to the Google Maps package. When that app is not installed,
                // resolveActivity returns null and the tap does nothing.
                mapIntent.setPackage("com.google.android.apps.maps")
                if (mapIntent.resolveActivity(packageManager) != null) {
                    startActivity(mapIntent)
                }
            }
        })
        //Tombol Simpan
        btnSimpan.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // Save needs a conclusion choice. If neither radioNormal nor radioPerluTL is
                // checked, the form is not sent.
                var flagHasil = radioNormal.isChecked || radioPerluTL.isChecked

                // Also needs non-empty conclusion text. Length is checked without trimming, so a
                // single space passes. Example: radioNormal checked with empty text gives false,
                // and the bare alert below is shown instead of sending.
                flagHasil = if(flagHasil && edtKesimpulan.text.length > 0) {
                    true
                } else {
                    false
                }

                if(flagHasil) {
                    val data = collectData()
                    // Serialises first and then sends, passing the displayed customer ID alongside
                    // the JSON so the server receives it both as its own parameter and inside the
                    // data.
                    kirimData(txtIDPEL.text.toString(), data)
                } else {
                    alert {
                        okButton { }
                    }.show()
                }
            }
        })
    }

    /**
     * Unregisters both listeners before the activity goes away, so a listener that never reached
     * its accuracy threshold stops writing into this activity's views.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(locationNetworkListener)
        locationManager?.removeUpdates(locationGPSListener)
        super.onDestroy()
    }

    /**
     * Looks up a LocationManager from the given context instead of using the field, so it works
     * before onCreate assigns that field. Reports only whether the GPS provider is enabled, not
     * whether permission is granted.
     */
    fun isGPSEnabled (mContext: Context): Boolean {
        val locationManager: LocationManager =
                mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Appends an AllCaps filter to each field's existing filter array. Using plus keeps filters
     * the layout may already set, such as a length limit, and replacing the array would drop them.
     * Typed and pasted text is uppercased as it enters the field, so collectData reads uppercase
     * values.
     */
    fun applyInputFilters() {
        edtPembatasArus.filters =  edtPembatasArus.filters.plus(InputFilter.AllCaps())
        edtSettingArus.filters =  edtSettingArus.filters.plus(InputFilter.AllCaps())
        edtMerkKwhMeter.filters =  edtMerkKwhMeter.filters.plus(InputFilter.AllCaps())
        edtTipeKwhMeter.filters = edtTipeKwhMeter.filters.plus(InputFilter.AllCaps())
        edtDTSTKwhMeter.filters = edtDTSTKwhMeter.filters.plus(InputFilter.AllCaps())
        edtNoseriKwhMeter.filters = edtNoseriKwhMeter.filters.plus(InputFilter.AllCaps())
        edtRatingArusKwhMeter.filters = edtRatingArusKwhMeter.filters.plus(InputFilter.AllCaps())
        edtRatingTeganganKwhMeter.filters = edtRatingTeganganKwhMeter.filters.plus(InputFilter.AllCaps())
        edtClassKwhMeter.filters = edtClassKwhMeter.filters.plus(InputFilter.AllCaps())
        edtStandLWBPKwhMeter.filters = edtStandLWBPKwhMeter.filters.plus(InputFilter.AllCaps())
        edtStandWBPKwhMeter.filters = edtStandWBPKwhMeter.filters.plus(InputFilter.AllCaps())
        edtStandTotalKwhMeter.filters = edtStandTotalKwhMeter.filters.plus(InputFilter.AllCaps())
        edtCosPhiKwhMeter.filters = edtCosPhiKwhMeter.filters.plus(InputFilter.AllCaps())
        edtMerkTrafoArus.filters = edtMerkTrafoArus.filters.plus(InputFilter.AllCaps())
        edtNoSeriTrafoArus.filters = edtNoSeriTrafoArus.filters.plus(InputFilter.AllCaps())
        edtTipeTrafoArus.filters = edtTipeTrafoArus.filters.plus(InputFilter.AllCaps())
        edtRasioTrafoArus.filters = edtRasioTrafoArus.filters.plus(InputFilter.AllCaps())
        edtArusPrimerR.filters = edtArusPrimerR.filters.plus(InputFilter.AllCaps())
        edtArusPrimerS.filters = edtArusPrimerS.filters.plus(InputFilter.AllCaps())
        edtArusPrimerT.filters = edtArusPrimerT.filters.plus(InputFilter.AllCaps())
        edtArusSekunderR.filters = edtArusSekunderR.filters.plus(InputFilter.AllCaps())
        edtArusSekunderS.filters = edtArusSekunderS.filters.plus(InputFilter.AllCaps())
        edtArusSekunderT.filters = edtArusSekunderT.filters.plus(InputFilter.AllCaps())
        edtMerkTrafoTeg.filters = edtMerkTrafoTeg.filters.plus(InputFilter.AllCaps())
        edtNoSeriTrafoTeg.filters = edtNoSeriTrafoTeg.filters.plus(InputFilter.AllCaps())
        edtTipeTrafoTeg.filters = edtTipeTrafoTeg.filters.plus(InputFilter.AllCaps())
        edtRasioTrafoTeg.filters = edtRasioTrafoTeg.filters.plus(InputFilter.AllCaps())
        edtTegPrimerR.filters = edtTegPrimerR.filters.plus(InputFilter.AllCaps())
        edtTegPrimerS.filters = edtTegPrimerS.filters.plus(InputFilter.AllCaps())
        edtTegPrimerT.filters = edtTegPrimerT.filters.plus(InputFilter.AllCaps())
        edtTegSekunderR.filters = edtTegSekunderR.filters.plus(InputFilter.AllCaps())
        edtTegSekunderS.filters = edtTegSekunderS.filters.plus(InputFilter.AllCaps())
        edtTegSekunderT.filters = edtTegSekunderT.filters.plus(InputFilter.AllCaps())
        edtErrorPengukuran.filters = edtErrorPengukuran.filters.plus(InputFilter.AllCaps())
        edtErrorKWh1.filters = edtErrorKWh1.filters.plus(InputFilter.AllCaps())
        edtErrorKWh2.filters = edtErrorKWh2.filters.plus(InputFilter.AllCaps())
        edtErrorKWh3.filters = edtErrorKWh3.filters.plus(InputFilter.AllCaps())
        edtErrorKWh4.filters = edtErrorKWh4.filters.plus(InputFilter.AllCaps())
        edtErrorKVarh1.filters = edtErrorKVarh1.filters.plus(InputFilter.AllCaps())
        edtErrorKVarh2.filters = edtErrorKVarh2.filters.plus(InputFilter.AllCaps())
        edtErrorKVarh3.filters = edtErrorKVarh3.filters.plus(InputFilter.AllCaps())
        edtErrorKVarh4.filters = edtErrorKVarh4.filters.plus(InputFilter.AllCaps())
        edtErrorJamMulai.filters = edtErrorJamMulai.filters.plus(InputFilter.AllCaps())
        edtErrorJamSelesai.filters = edtErrorJamSelesai.filters.plus(InputFilter.AllCaps())
        edtFakMKwh.filters = edtFakMKwh.filters.plus(InputFilter.AllCaps())
        edtFakMKVarh.filters = edtFakMKVarh.filters.plus(InputFilter.AllCaps())
        edtMerkTimeSwitch.filters = edtMerkTimeSwitch.filters.plus(InputFilter.AllCaps())
        edtNoSeriTimeSwitch.filters = edtNoSeriTimeSwitch.filters.plus(InputFilter.AllCaps())
        edtAmpereTimeSwitch.filters = edtAmpereTimeSwitch.filters.plus(InputFilter.AllCaps())
        edtTegTimeSwitch.filters = edtTegTimeSwitch.filters.plus(InputFilter.AllCaps())
        edtKWOperasi.filters = edtKWOperasi.filters.plus(InputFilter.AllCaps())
        edtKWTerukur.filters = edtKWTerukur.filters.plus(InputFilter.AllCaps())
        edtSegelPutusIncoming.filters = edtSegelPutusIncoming.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusIncoming.filters = edtJmlSegelPutusIncoming.filters.plus(InputFilter.AllCaps())
        edtSegelPutusMetering.filters = edtSegelPutusMetering.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusMetering.filters = edtJmlSegelPutusMetering.filters.plus(InputFilter.AllCaps())
        edtSegelPutusOutgoing.filters = edtSegelPutusOutgoing.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusOutgoingg.filters = edtJmlSegelPutusOutgoingg.filters.plus(InputFilter.AllCaps())
        edtSegelPutusProteksi.filters = edtSegelPutusProteksi.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusProteksi.filters = edtJmlSegelPutusProteksi.filters.plus(InputFilter.AllCaps())
        edtSegelPutusKotakAPP.filters = edtSegelPutusKotakAPP.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusKotakAPP.filters = edtJmlSegelPutusKotakAPP.filters.plus(InputFilter.AllCaps())
        edtSegelPutusPintuAPP.filters = edtSegelPutusPintuAPP.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusPintuAPP.filters = edtJmlSegelPutusPintuAPP.filters.plus(InputFilter.AllCaps())
        edtSegelPutusBlokMeter.filters = edtSegelPutusBlokMeter.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusBlokMeter.filters = edtJmlSegelPutusBlokMeter.filters.plus(InputFilter.AllCaps())
        edtSegelPutusTerminalCT.filters = edtSegelPutusTerminalCT.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusTerminalCT.filters = edtJmlSegelPutusTerminalCT.filters.plus(InputFilter.AllCaps())
        edtSegelPutusTerminalPT.filters = edtSegelPutusTerminalPT.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusTerminalPT.filters = edtJmlSegelPutusTerminalPT.filters.plus(InputFilter.AllCaps())
        edtSegelPutusTimeSwitch.filters = edtSegelPutusTimeSwitch.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPutusTimeSwitch.filters = edtJmlSegelPutusTimeSwitch.filters.plus(InputFilter.AllCaps())
        edtSegelPasangIncoming.filters = edtSegelPasangIncoming.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangIncoming.filters = edtJmlSegelPasangIncoming.filters.plus(InputFilter.AllCaps())
        edtSegelPasangMetering.filters = edtSegelPasangMetering.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangMetering.filters = edtJmlSegelPasangMetering.filters.plus(InputFilter.AllCaps())
        edtSegelPasangOutgoing.filters = edtSegelPasangOutgoing.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangOutgoingg.filters = edtJmlSegelPasangOutgoingg.filters.plus(InputFilter.AllCaps())
        edtSegelPasangProteksi.filters = edtSegelPasangProteksi.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangProteksi.filters = edtJmlSegelPasangProteksi.filters.plus(InputFilter.AllCaps())
        edtSegelPasangKotakAPP.filters = edtSegelPasangKotakAPP.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangKotakAPP.filters = edtJmlSegelPasangKotakAPP.filters.plus(InputFilter.AllCaps())
        edtSegelPasangPintuAPP.filters = edtSegelPasangPintuAPP.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangPintuAPP.filters = edtJmlSegelPasangPintuAPP.filters.plus(InputFilter.AllCaps())
        edtSegelPasangBlokMeter.filters = edtSegelPasangBlokMeter.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangBlokMeter.filters = edtJmlSegelPasangBlokMeter.filters.plus(InputFilter.AllCaps())
        edtSegelPasangTerminalCT.filters = edtSegelPasangTerminalCT.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangTerminalCT.filters = edtJmlSegelPasangTerminalCT.filters.plus(InputFilter.AllCaps())
        edtSegelPasangTerminalPT.filters = edtSegelPasangTerminalPT.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangTerminalPT.filters = edtJmlSegelPasangTerminalPT.filters.plus(InputFilter.AllCaps())
        edtSegelPasangTimeSwitch.filters = edtSegelPasangTimeSwitch.filters.plus(InputFilter.AllCaps())
        edtJmlSegelPasangTimeSwitch.filters = edtJmlSegelPasangTimeSwitch.filters.plus(InputFilter.AllCaps())
        edtPembatasArus.filters = edtPembatasArus.filters.plus(InputFilter.AllCaps())
        edtSettingArus.filters = edtSettingArus.filters.plus(InputFilter.AllCaps())
        edtPICPelanggan.filters = edtPICPelanggan.filters.plus(InputFilter.AllCaps())
        edtNoHPPelanggan.filters = edtNoHPPelanggan.filters.plus(InputFilter.AllCaps())
        edtPetugasPLN1.filters = edtPetugasPLN1.filters.plus(InputFilter.AllCaps())
        edtPetugasPLN2.filters = edtPetugasPLN2.filters.plus(InputFilter.AllCaps())
        edtPetugasPLN3.filters = edtPetugasPLN3.filters.plus(InputFilter.AllCaps())
        edtKesimpulan.filters = edtKesimpulan.filters.plus(InputFilter.AllCaps())
    }

    /**
     * Reads the tagged header fields and every form field as plain strings and passes them
     * positionally into Validasi. It then returns Gson's JSON for that object, which kirimData
     * sends as the "data" parameter. Empty fields serialise as empty strings, not as missing keys.
     */
    fun collectData(): String {
        // When reached from the save button one radio is always checked, so "0" means radioNormal
        // and "1" means radioPerluTL. Called with neither checked, it would also give "1".
        val kode_kesimpulan = if(radioNormal.isChecked) "0" else "1"
        val idpel = txtIDPEL.text.toString()
        val lat = txtLat.text.toString()
        val lng = txtLong.text.toString()
        val acc = txtAcc.text.toString()
        val tglValidasi = ""
        // Same preference lookup as kirimData, so the username sent inside the JSON matches the
        // separate "username" parameter.
        val userValidasi = getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
        val pembArus = edtPembatasArus.text.toString()
        val setArus = edtSettingArus.text.toString()
        val pelanggan = edtPICPelanggan.text.toString()
        val noHp = edtNoHPPelanggan.text.toString()
        val ptgsPLN1 = edtPetugasPLN1.text.toString()
        val ptgsPLN2 = edtPetugasPLN2.text.toString()
        val ptgsPLN3 = edtPetugasPLN3.text.toString()
        val kesimpulan = edtKesimpulan.text.toString()
        // The kWh meter type comes from the spinner's selected item as text, not from a free-text
        // field.
        val kwh_jenis = spKwhMeter.selectedItem.toString()
        val kwh_merk = edtMerkKwhMeter.text.toString()
        val kwh_tipe = edtTipeKwhMeter.text.toString()
        val kwh_dtst = edtDTSTKwhMeter.text.toString()
        val kwh_noseri = edtNoseriKwhMeter.text.toString()
        val kwh_ratingArus = edtRatingArusKwhMeter.text.toString()
        val kwh_ratingTeg = edtRatingTeganganKwhMeter.text.toString()
        val kwh_kelas = edtClassKwhMeter.text.toString()
        val kwh_sLWBP = edtStandLWBPKwhMeter.text.toString()
        val kwh_sWBP = edtStandWBPKwhMeter.text.toString()
        val kwh_sTotal = edtStandTotalKwhMeter.text.toString()
        val kwh_cosPhi = edtCosPhiKwhMeter.text.toString()
        val trfArus_merk = edtMerkTrafoArus.text.toString()
        val trfArus_noseri = edtNoSeriTrafoArus.text.toString()
        val trfArus_tipe = edtTipeTrafoArus.text.toString()
        val trfArus_rasio = edtRasioTrafoArus.text.toString()
        val trfArus_ukurPrimR = edtArusPrimerR.text.toString()
        val trfArus_ukurPrimS = edtArusPrimerS.text.toString()
        val trfArus_ukurPrimT = edtArusPrimerT.text.toString()
        val trfArus_ukurSekR = edtArusSekunderR.text.toString()
        val trfArus_ukurSekS = edtArusSekunderS.text.toString()
        val trfArus_ukurSekT = edtArusSekunderT.text.toString()
        val trfTeg_merk = edtMerkTrafoTeg.text.toString()
        val trfTeg_noseri = edtNoSeriTrafoTeg.text.toString()
        val trfTeg_tipe = edtTipeTrafoTeg.text.toString()
        val trfTeg_rasio = edtRasioTrafoTeg.text.toString()
        val trfTeg_ukurPrimR = edtTegPrimerR.text.toString()
        val trfTeg_ukurPrimS = edtTegPrimerS.text.toString()
        val trfTeg_ukurPrimT = edtTegPrimerT.text.toString()
        val trfTeg_ukurSekR = edtTegSekunderR.text.toString()
        val trfTeg_ukurSekS = edtTegSekunderS.text.toString()
        val trfTeg_ukurSekT = edtTegSekunderT.text.toString()
        val abu_fakKwh = edtFakMKwh.text.toString()
        val abu_fakKVarh = edtFakMKVarh.text.toString()
        val err_errUkur = edtErrorPengukuran.text.toString()
        val err_errKwh1 = edtErrorKWh1.text.toString()
        val err_errKwh2 = edtErrorKWh2.text.toString()
        val err_errKwh3 = edtErrorKWh3.text.toString()
        val err_errKwh4 = edtErrorKWh4.text.toString()
        val err_errKvarh1 = edtErrorKVarh1.text.toString()
        val err_errKvarh2 = edtErrorKVarh2.text.toString()
        val err_errKvarh3 = edtErrorKVarh3.text.toString()
        val err_errKvarh4 = edtErrorKVarh4.text.toString()
        val err_jamAwal = edtErrorJamMulai.text.toString()
        val err_jamAkhir = edtErrorJamSelesai.text.toString()
        val ts_merk = edtMerkTimeSwitch.text.toString()
        val ts_noseri = edtNoSeriTimeSwitch.text.toString()
        val ts_amp = edtAmpereTimeSwitch.text.toString()
        val ts_teg = edtTegTimeSwitch.text.toString()
        val hslVal_kwOperasi = edtKWOperasi.text.toString()
        val hslVal_kwUkur = edtKWTerukur.text.toString()
        val sglPutus_kubInc = edtSegelPutusIncoming.text.toString()
        val sglPutus_jmlKubInc = edtJmlSegelPutusIncoming.text.toString()
        val sglPutus_kubMet = edtSegelPutusMetering.text.toString()
        val sglPutus_jmlKubMet = edtJmlSegelPutusMetering.text.toString()
        val sglPutus_kubOut = edtSegelPutusOutgoing.text.toString()
        val sglPutus_jmlKubOut = edtJmlSegelPutusOutgoingg.text.toString()
        val sglPutus_proteksi = edtSegelPutusProteksi.text.toString()
        val sglPutus_jmlProteksi = edtJmlSegelPutusProteksi.text.toString()
        val sglPutus_kotakAPP = edtSegelPutusKotakAPP.text.toString()
        val sglPutus_jmlKotakAPP = edtJmlSegelPutusKotakAPP.text.toString()
        val sglPutus_pintuAPP = edtSegelPutusPintuAPP.text.toString()
        val sglPutus_jmlPintuAPP = edtJmlSegelPutusPintuAPP.text.toString()
        val sglPutus_blokMeter = edtSegelPutusBlokMeter.text.toString()
        val sglPutus_jmlBlokMeter = edtJmlSegelPutusBlokMeter.text.toString()
        val sglPutus_termCT = edtSegelPutusTerminalCT.text.toString()
        val sglPutus_jmlTermCT = edtJmlSegelPutusTerminalCT.text.toString()
        val sglPutus_termPT = edtSegelPutusTerminalPT.text.toString()
        val sglPutus_jmlTermPT = edtJmlSegelPutusTerminalPT.text.toString()
        val sglPutus_timeSwitch = edtSegelPutusTimeSwitch.text.toString()
        val sglPutus_jmlTimeSwitch = edtJmlSegelPutusTimeSwitch.text.toString()
        val sglPasang_kubInc = edtSegelPasangIncoming.text.toString()
        val sglPasang_jmlKubInc = edtJmlSegelPasangIncoming.text.toString()
        val sglPasang_kubMet = edtSegelPasangMetering.text.toString()
        val sglPasang_jmlKubMet = edtJmlSegelPasangMetering.text.toString()
        val sglPasang_kubOut = edtSegelPasangOutgoing.text.toString()
        val sglPasang_jmlKubOut = edtJmlSegelPasangOutgoingg.text.toString()
        val sglPasang_proteksi = edtSegelPasangProteksi.text.toString()
        val sglPasang_jmlProteksi = edtJmlSegelPasangProteksi.text.toString()
        val sglPasang_kotakAPP = edtSegelPasangKotakAPP.text.toString()
        val sglPasang_jmlKotakAPP = edtJmlSegelPasangKotakAPP.text.toString()
        val sglPasang_pintuAPP = edtSegelPasangPintuAPP.text.toString()
        val sglPasang_jmlPintuAPP = edtJmlSegelPasangPintuAPP.text.toString()
        val sglPasang_blokMeter = edtSegelPasangBlokMeter.text.toString()
        val sglPasang_jmlBlokMeter = edtJmlSegelPasangBlokMeter.text.toString()
        val sglPasang_termCT = edtSegelPasangTerminalCT.text.toString()
        val sglPasang_jmlTermCT = edtJmlSegelPasangTerminalCT.text.toString()
        val sglPasang_termPT = edtSegelPasangTerminalPT.text.toString()
        val sglPasang_jmlTermPT = edtJmlSegelPasangTerminalPT.text.toString()
        val sglPasang_timeSwitch = edtSegelPasangTimeSwitch.text.toString()
        val sglPasang_jmlTimeSwitch = edtJmlSegelPasangTimeSwitch.text.toString()
        // Arguments are matched to Validasi's parameters by position only, and all are Strings.
        // Swapping two neighbours still compiles but puts values under the wrong JSON keys, so
        // keep this list in the same order as the Validasi constructor.
        val objVal = Validasi(idpel, lat, lng, acc, tglValidasi, userValidasi,
                pembArus, setArus, pelanggan, noHp, ptgsPLN1, ptgsPLN2, ptgsPLN3,
                kesimpulan, kode_kesimpulan,
                kwh_jenis, kwh_merk, kwh_tipe, kwh_dtst, kwh_noseri, kwh_ratingArus, kwh_ratingTeg, kwh_kelas, kwh_sLWBP, kwh_sWBP, kwh_sTotal, kwh_cosPhi,
                trfArus_merk, trfArus_noseri, trfArus_tipe, trfArus_rasio, trfArus_ukurPrimR, trfArus_ukurPrimS, trfArus_ukurPrimT, trfArus_ukurSekR, trfArus_ukurSekS, trfArus_ukurSekT,
                trfTeg_merk, trfTeg_noseri, trfTeg_tipe, trfTeg_rasio, trfTeg_ukurPrimR, trfTeg_ukurPrimS, trfTeg_ukurPrimT, trfTeg_ukurSekR, trfTeg_ukurSekS, trfTeg_ukurSekT,
                abu_fakKwh, abu_fakKVarh,
                err_errUkur, err_errKwh1, err_errKwh2, err_errKwh3, err_errKwh4, err_errKvarh1, err_errKvarh2, err_errKvarh3, err_errKvarh4, err_jamAwal, err_jamAkhir,
                ts_merk, ts_noseri, ts_amp, ts_teg,
                hslVal_kwOperasi, hslVal_kwUkur,
                sglPutus_kubInc, sglPutus_jmlKubInc, sglPutus_kubMet, sglPutus_jmlKubMet, sglPutus_kubOut, sglPutus_jmlKubOut, sglPutus_proteksi, sglPutus_jmlProteksi, sglPutus_kotakAPP, sglPutus_jmlKotakAPP, sglPutus_pintuAPP, sglPutus_jmlPintuAPP, sglPutus_blokMeter, sglPutus_jmlBlokMeter, sglPutus_termCT, sglPutus_jmlTermCT, sglPutus_termPT, sglPutus_jmlTermPT, sglPutus_timeSwitch, sglPutus_jmlTimeSwitch,
                sglPasang_kubInc, sglPasang_jmlKubInc, sglPasang_kubMet, sglPasang_jmlKubMet, sglPasang_kubOut, sglPasang_jmlKubOut, sglPasang_proteksi, sglPasang_jmlProteksi, sglPasang_kotakAPP, sglPasang_jmlKotakAPP, sglPasang_pintuAPP, sglPasang_jmlPintuAPP, sglPasang_blokMeter, sglPasang_jmlBlokMeter, sglPasang_termCT, sglPasang_jmlTermCT, sglPasang_termPT, sglPasang_jmlTermPT, sglPasang_timeSwitch, sglPasang_jmlTimeSwitch)
        // Gson builds the JSON keys from Validasi's property names. Renaming a property changes
        // the key the server receives, even where the local variable name stays the same.
        val gson = Gson()
        return gson.toJson(objVal)
    }

    /**
     * Posts the form to a page appended to Utility.alamatWsValapp. It sends four form parameters:
     * the customer ID, the stored username, the app version from Utility.getVersion with "code",
     * and the JSON from collectData. The reply is handed to a KirimDataCallWs built with this
     * activity.
     */
    fun kirimData(idpel: String, data: String) {
        val alamatUrl = Utility.alamatWsValapp + "RTatadmirik.aspx"
        val username = getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!
        val versiApp = Utility.getVersion(applicationContext, "code")
        val parameters = listOf("idpel" to idpel, "username" to username, "versi" to versiApp, "data" to data)
        // Passes the HTTP method as the string "POST", the URL, the parameter pairs in the order
        // listed, the flag true and the callback. execute() starts the request.
        val callWs = CallWS(this, "POST", alamatUrl, parameters, true, KirimDataCallWs(this))
        callWs.execute()
    }

    /**
     * Plain holder whose constructor properties become the JSON keys. Every value is a String,
     * including numeric readings, so no parsing or unit checks happen before sending. Fields are
     * grouped by prefix (kwh_, trfArus_, trfTeg_, abu_, err_, ts_, hslVal_, sglPutus_,
     * sglPasang_). Each of the sglPutus_ and sglPasang_ groups holds 10 items, each paired with a
     * jml-prefixed field, 20 fields per group.
     */
    class Validasi(val idpel: String, val lat: String, val lng: String, val acc: String, val tglValidasi: String, val userValidasi: String,
                   val pembArus: String, val setArus: String, val pelanggan: String, val noHp: String, val ptgsPLN1: String, val ptgsPLN2: String, val ptgsPLN3: String,
                   val kesimpulan: String, val kode_kesimpulan: String,
                   val kwh_jenis: String, val kwh_merk: String, val kwh_tipe: String, val kwh_dtst: String, val kwh_noseri: String, val kwh_ratingArus: String, val kwh_ratingTeg: String, val kwh_kelas: String, val kwh_sLWBP: String, val kwh_sWBP: String, val kwh_sTotal: String, val kwh_cosPhi: String,
                   val trfArus_merk: String, val trfArus_noseri: String, val trfArus_tipe: String, val trfArus_rasio: String, val trfArus_ukurPrimR: String, val trfArus_ukurPrimS: String, val trfArus_ukurPrimT: String, val trfArus_ukurSekR: String, val trfArus_ukurSekS: String, val trfArus_ukurSekT: String,
                   val trfTeg_merk: String, val trfTeg_noseri: String, val trfTeg_tipe: String, val trfTeg_rasio: String, val trfTeg_ukurPrimR: String, val trfTeg_ukurPrimS: String, val trfTeg_ukurPrimT: String, val trfTeg_ukurSekR: String, val trfTeg_ukurSekS: String, val trfTeg_ukurSekT: String,
                   val abu_fakKwh: String, val abu_fakKVarh: String,
                   val err_errUkur: String, val err_errKwh1: String, val err_errKwh2: String, val err_errKwh3: String, val err_errKwh4: String, val err_errKvarh1: String, val err_errKvarh2: String, val err_errKvarh3: String, val err_errKvarh4: String, val err_jamAwal: String, val err_jamAkhir: String,
                   val ts_merk: String, val ts_noseri: String, val ts_amp: String, val ts_teg: String,
                   val hslVal_kwOperasi: String, val hslVal_kwUkur: String,
                   val sglPutus_kubInc: String, val sglPutus_jmlKubInc: String, val sglPutus_kubMet: String, val sglPutus_jmlKubMet: String, val sglPutus_kubOut: String, val sglPutus_jmlKubOut: String, val sglPutus_proteksi: String, val sglPutus_jmlProteksi: String, val sglPutus_kotakAPP: String, val sglPutus_jmlKotakAPP: String, val sglPutus_pintuAPP: String, val sglPutus_jmlPintuAPP: String, val sglPutus_blokMeter: String, val sglPutus_jmlBlokMeter: String, val sglPutus_termCT: String, val sglPutus_jmlTermCT: String, val sglPutus_termPT: String, val sglPutus_jmlTermPT: String, val sglPutus_timeSwitch: String, val sglPutus_jmlTimeSwitch: String,
                   val sglPasang_kubInc: String, val sglPasang_jmlKubInc: String, val sglPasang_kubMet: String, val sglPasang_jmlKubMet: String, val sglPasang_kubOut: String, val sglPasang_jmlKubOut: String, val sglPasang_proteksi: String, val sglPasang_jmlProteksi: String, val sglPasang_kotakAPP: String, val sglPasang_jmlKotakAPP: String, val sglPasang_pintuAPP: String, val sglPasang_jmlPintuAPP: String, val sglPasang_blokMeter: String, val sglPasang_jmlBlokMeter: String, val sglPasang_termCT: String, val sglPasang_jmlTermCT: String, val sglPasang_termPT: String, val sglPasang_jmlTermPT: String, val sglPasang_timeSwitch: String, val sglPasang_jmlTimeSwitch: String)

    /**
     * Expected shape of the server's JSON reply. rc "0" shows result, any other rc shows msg.
     */
    class HasilKirimData(val rc: String, val msg: String, val result: String)
}
