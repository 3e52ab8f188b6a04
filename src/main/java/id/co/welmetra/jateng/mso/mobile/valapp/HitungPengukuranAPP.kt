/*
 * Implements a VALAPP measurement screen with three tabs: customer data, a 1-phase check and a
 * 3-phase check. Each tab's Hitung button reads the CT and PT ratio text and the entered readings,
 * and computes a reference power and a compared power, which is either measured from current or
 * derived from revolutions, time and a constant. The compared power is then written back as a
 * percentage error. The radio groups set PilihMode1 and PilihMode3, which the buttons read at
 * click time. A customer lookup through CallWS fills the data tab and sets sqlHisto, which the
 * later history request sends as its "jenis" parameter.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.MyCustomer
import id.co.welmetra.jateng.mso.mobile.function.Utility
import id.co.welmetra.jateng.mso.mobile.p2tl.DaftarDataHistoKwh
import id.co.welmetra.jateng.mso.mobile.p2tl.DataHistoKwhListAdapter

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.android.synthetic.main.activity_hitung_pengukuran_app.*
import org.jetbrains.anko.alert

/**
 * Activity whose state lives in its fields and views. The click listeners and web-service
 * callbacks all read and write the same views and fields.
 */
class HitungPengukuranAPP : AppCompatActivity() {
    /**
     * 0 selects the current-based comparison in the 1-phase check and 1 selects the revolution
     * formula; set only by radio_group1.
     */
    var PilihMode1 = 0
    /**
     * Same switch as PilihMode1 but for the 3-phase check; set only by radio_group3.
     */
    var PilihMode3 = 0
    /**
     * SharedPreferences file from which CariPelanggan reads the "unit" value.
     */
    val PREFS_NAME = "AppProperties"
    /**
     * Set by CariPelanggan to "0" or "1" from the tariff text and sent by TampilHisto as "jenis";
     * stays empty until a lookup succeeds.
     */
    var sqlHisto: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_hitung_pengukuran_app)

        supportActionBar!!.title = """
            VALAPP
            """.trimIndent()

        // A TabHost not hosted by a TabActivity must have setup() called before addTab, otherwise
        // adding tabs throws.
        tabHost.setup()
        val tab1 = tabHost.newTabSpec("Data")
        tab1.setContent(R.id.data)
        tab1.setIndicator("Data")
        tabHost.addTab(tab1)

        val tab2 = tabHost.newTabSpec("Phasa1")
        tab2.setContent(R.id.phasa1)
        tab2.setIndicator("1 PHASA")
        tabHost.addTab(tab2)

        val tab3 = tabHost.newTabSpec("Phasa3")
        tab3.setContent(R.id.phasa3)
        tab3.setIndicator("3 PHASA/TM")
        tabHost.addTab(tab3)

        txtFakx.text = "0"
        edtCosPhiKwhMeter.setText("0.9")
        edtArusPrimerR.setText("0")
        edtArusPrimerS.setText("0")
        edtArusPrimerT.setText("0")
        edtArusSekunderR.setText("0")
        edtArusSekunderS.setText("0")
        edtArusSekunderT.setText("0")
        edtTegPrimerR.setText("0")
        edtTegPrimerS.setText("0")
        edtTegPrimerT.setText("0")
        edtTegSekunderR.setText("0")
        edtTegSekunderS.setText("0")
        edtTegSekunderT.setText("0")

        // Defaulting revolutions, time and constant to 1 keeps the revolution formula from
        // dividing by zero when mode 1 is chosen without input.
        EdtPutaran3.setText("1")
        EdtWaktu3.setText("1")
        EdtConst3.setText("1")

        // Views are looked up once here and captured by the listeners below, which read their
        // current text on every click.
        val vPutaran3 = findViewById<TextView>(R.id.vPutaran3)
        val vwaktu3 = findViewById<TextView>(R.id.vwaktu3)
        val vkonstan3 = findViewById<TextView>(R.id.vkonstan3)


        val CosPhe = findViewById<EditText>(R.id.edtCosPhiKwhMeter)

        val VR = findViewById<TextView>(R.id.vTeg1R)
        val VS = findViewById<TextView>(R.id.vTeg1S)
        val VT = findViewById<TextView>(R.id.vTeg1T)

        val Vr = findViewById<TextView>(R.id.vTeg2R)
        val Vs = findViewById<TextView>(R.id.vTeg2S)
        val Vt = findViewById<TextView>(R.id.vTeg2T)

        val IR = findViewById<TextView>(R.id.vArus1R)
        val IS = findViewById<TextView>(R.id.vArus1S)
        val IT = findViewById<TextView>(R.id.vArus1T)

        val Ir = findViewById<TextView>(R.id.vArus2R)
        val Is = findViewById<TextView>(R.id.vArus2S)
        val It = findViewById<TextView>(R.id.vArus2T)

        btnHitung3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                // CT and PT ratios
                val ct = findViewById<TextView>(R.id.vCT1)
                // The CT text is split at its last slash, so "200/5" gives 200 and 5. With no
                // slash both halves are the whole text, so "40" gives 40/40 = 1. Empty or
                // non-numeric text makes toInt throw into the catch below.
                val ca = ct.text.toString().substringBeforeLast("/")
                val cb = ct.text.toString().substringAfterLast("/")
                // Integer division, so a ratio that does not divide evenly is truncated. For
                // example, 200/5 gives 40, but 150/100 gives 1. A zero denominator throws
                // ArithmeticException, which the catch turns into an alert.
                val ca1 = ca.toInt() / cb.toInt()
                val pt = findViewById<TextView>(R.id.vPT1)
                val pa = pt.text.toString().substringBeforeLast("/")
                val pb = pt.text.toString().substringAfterLast("/")
                val pa1 = pa.toInt() / pb.toInt()
                val Cos = CosPhe.text.toString().toDouble()
                val teg1R = VR.text.toString().toDouble()
                val teg1S = VS.text.toString().toDouble()
                val teg1T = VT.text.toString().toDouble()

                // Serves both as the divisor that averages the three phases and as the three-phase
                // multiplier in the power formulas.
                val Const108 = 3.0


                val teg2R = Vr.text.toString().toDouble()
                val teg2S = Vs.text.toString().toDouble()
                val teg2T = Vt.text.toString().toDouble()

                val teg2P = (teg2R + teg2S + teg2T) / Const108

                val Arus1R = IR.text.toString().toDouble()
                val Arus1S = IS.text.toString().toDouble()
                val Arus1T = IT.text.toString().toDouble()

                val Arus1P = (Arus1R + Arus1S + Arus1T) / Const108

                // The averaged reading is divided by the CT ratio. With 100, 100 and 100 and a CT
                // of 200/5, this gives 100/40 = 2.5.
                val Arus1A = (Arus1P / ca1.toDouble())

                val Arus2R = Ir.text.toString().toDouble()
                val Arus2S = Is.text.toString().toDouble()
                val Arus2T = It.text.toString().toDouble()

                val Arus2P = (Arus2R + Arus2S + Arus2T) / Const108

                // Each factor is rounded up to three decimals before multiplying. With a voltage
                // average of 220, Arus1A 2.5 and Cos 0.9, the result is 220*3*2.5*0.9/1000 =
                // 1.485.
                val KWHSTAND = bulatin((bulatin(teg2P) * (Const108) * bulatin(Arus1A) * Cos) / 1000.0)

                // Same formula as KWHSTAND but uses the plain average Arus2P without the CT ratio.
                // With Arus2P 2.6 the result is 1.5444, which rounds up to 1.545.
                val KWHSTANDA = bulatin((bulatin(teg2P) * (Const108) * bulatin(Arus2P) * Cos) / 1000.0)

                // Mode 1 derives power as vPutaran3*3600/(vwaktu3*vkonstan3). For example, 10, 36
                // and 1000 give 1.0. Otherwise the current-based KWHSTANDA is used.
                val P2 =
                    if (PilihMode3 == 1) (vPutaran3.text.toString().toDouble() * 3600 / (vwaktu3.text.toString().toDouble() * vkonstan3.text.toString().toDouble())) else (
                        KWHSTANDA
                    )
                // With P2 1.545 and KWHSTAND 1.485 the error is about 4.04 percent. If KWHSTAND is
                // 0, as with all-zero inputs, Error is NaN or infinite, and bulatin then throws
                // NumberFormatException into the catch.
                val Error = ((P2 - KWHSTAND) / KWHSTAND) * 100
                txtErrorUkuran.text = (bulatin(Error)).toString()

                txtPhasa3P1.text = (KWHSTAND).toString()
                txtPhasa3P2.text = (P2).toString()

                // Per-phase error compares each current against the matching current divided by
                // ca1. Double division is used here because the readings are Double. A zero
                // reading gives NaN and makes bulatin throw.
                val CTR = bulatin(
                    ((Arus2R - Arus1R / ca1) /
                            (Arus1R / ca1)) * 100
                )

                val CTS = bulatin(
                    ((Arus2S - Arus1S / ca1) /
                            (Arus1S / ca1)) * 100
                )

                val CTT = bulatin(
                    ((Arus2T - Arus1T / ca1) /
                            (Arus1T / ca1)) * 100
                )

                // Uses the averaged values instead of one phase, so it can differ from the mean of
                // CTR, CTS and CTT.
                val ErrorCT = bulatin(((Arus2P - Arus1A) / Arus1A) * 100)

                txtCTR.text = (CTR).toString()
                txtCTS.text = (CTS).toString()
                txtCTT.text = (CTT).toString()
                txtErrCT.text = (ErrorCT).toString()
                } catch (exc: Exception) {
                    // Any parse, division or rounding failure above is shown as the exception's
                    // text, and the result fields keep their previous values.
                    alert { message = exc.toString() }.show()
                }
            }
        })

        EdtPutaran1.setText("1")
        EdtWaktu1.setText("1")
        EdtConst1.setText("1")

        val vPutaran1 = findViewById<TextView>(R.id.vPutaran1)
        val vwaktu1 = findViewById<TextView>(R.id.vwaktu1)
        val vkonstan1 = findViewById<TextView>(R.id.vkonstan1)

        edtCosPhi01.setText("0")
        edtArusPrimer.setText("0")
        edtArusSekunder.setText("0")
        edtTegPrimer.setText("0")
        edtTegSekunder.setText("0")

        val CosPhe01 = findViewById<EditText>(R.id.edtCosPhi01)

        val VP01 = findViewById<TextView>(R.id.vTeg101)

        val Vp01 = findViewById<TextView>(R.id.vTeg201)

        val IP01 = findViewById<TextView>(R.id.vArus101)

        val Ip01 = findViewById<TextView>(R.id.vArus201)

        btnHitung01.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                val ct01 = findViewById<TextView>(R.id.vCT1)
                val ca01 = ct01.text.toString().substringBeforeLast("/")
                val cb01 = ct01.text.toString().substringAfterLast("/")
                // Parsed the same way as the 3-phase CT ratio, including the slash and truncation
                // rules.
                val ca101 = ca01.toInt() / cb01.toInt()

                val pt01 = findViewById<TextView>(R.id.vPT1)
                val pa01 = pt01.text.toString().substringBeforeLast("/")
                val pb01 = pt01.text.toString().substringAfterLast("/")
                val pa101 = pa01.toInt() / pb01.toInt()

                val KCos = CosPhe01.text.toString().toDouble()
                val TP = VP01.text.toString().toDouble()
                val IP = IP01.text.toString().toDouble()

                // Double divided by Int, so the fraction is kept. For example, 100 with a ratio of
                // 40 gives 2.5.
                val ArusTot = IP / ca101

                // Not passed through bulatin, unlike the compared value. With TP 220, ArusTot 2.5
                // and KCos 0.9 it is 0.495.
                val KWHNormal = (bulatin(TP) * bulatin(ArusTot) * KCos) / 1000

                val KWHstandardArus = bulatin((bulatin(TP) * bulatin(ArusTot) * KCos) / 1000)

                // In measure mode KWHGrafik is the power from the secondary current, as KWHSTANDA in
                // the 3-phase check.
                val KWHGrafik =
                    if (PilihMode1 == 1) {
                        val Power01 = vPutaran1.text.toString().toDouble()
                        val TimeSec01 = vwaktu1.text.toString().toDouble()
                        val wkons01 = (vkonstan1.text.toString().toDouble())
                        ((Power01) * 3600 / ((TimeSec01) * (wkons01)))
                    } else {
                        val IS = Ip01.text.toString().toDouble()
                        bulatin((bulatin(TP) * bulatin(IS) * KCos) / 1000)
                    }

                // Not rounded before display. Because edtCosPhi01 defaults to "0", KWHNormal
                // starts at 0 and the text shows NaN or Infinity instead of throwing.
                val Error = (((KWHGrafik - KWHNormal) / KWHNormal) * 100)

                txtErrorUkur01.text = (Error).toString()
                } catch (exc: Exception) {
                    alert { message = exc.toString() }.show()
                }
            }

        })

        // The lookup runs only when the IDPEL field is non-empty; otherwise an alert asks for it.
        btnIdpel.setOnClickListener {
            if (EdtIDPEL.length() > 0 && EdtIDPEL.length() > 0) {
                CariPelanggan()
            } else {
                alert { message = "IDPEL harus diisi" }.show()
            }
        }

        // Disabling the button after starting the request allows one history fetch per successful
        // lookup, since only CariPelanggan re-enables it.
        btnHisto.setOnClickListener {
            if (EdtIDPEL.length() > 0 && EdtIDPEL.length() > 0) {
                TampilHisto()
                btnHisto.isEnabled = false
            } else {
                alert { message = "IDPEL harus diisi" }.show()
            }
        }

        // Switching to RdbHitung1 shows the revolution inputs and selects the formula branch.
        // Switching to RdbUkur1 hides them and selects the current-based branch.
        radio_group1.setOnCheckedChangeListener { group, checkedId ->
            if (R.id.RdbUkur1 == checkedId) {
                PilihMode1 = 0
                findViewById<LinearLayout>(R.id.LayModePutaran1).visibility = View.GONE

            } else if (R.id.RdbHitung1 == checkedId) {
                PilihMode1 = 1
                findViewById<LinearLayout>(R.id.LayModePutaran1).visibility = View.VISIBLE

            }
        }

        radio_group3.setOnCheckedChangeListener { group, checkedId ->
            if (R.id.RdbUkur3 == checkedId) {
                PilihMode3 = 0
                findViewById<LinearLayout>(R.id.LayModePutaran3).visibility = View.GONE

            } else if (R.id.RdbHitung3 == checkedId) {
                PilihMode3 = 1
                findViewById<LinearLayout>(R.id.LayModePutaran3).visibility = View.VISIBLE

            }
        }
    }

    /**
     * Sends the IDPEL with the app version, the stored unit and the code "VAL", then fills the
     * data tab from the rc 0 response.
     */
    fun CariPelanggan() {
        val ws = CallWS(
            this, "GET",
            "${Utility.alamatWs}naggnalepirac13.aspx",
            listOf(
                "versi" to Utility.getVersion(applicationContext, "name"),
                "unit" to this.getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!,
                "kode" to "VAL",
                "idpel" to EdtIDPEL.text.toString()
            ),
            true,
            object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {
                        // A null result is turned into an exception so that it reaches the same
                        // alert as other failures.
                        if (pResult == null)
                            throw NullPointerException()
                        // Only text wrapped in braces is parsed as JSON; anything else is shown to
                        // the user as it arrived.
                        if (pResult.startsWith("{") && pResult.endsWith("}")) {
                            val hasil = Gson().fromJson(pResult, HasilCari::class.java)
                            // Disabled for every parsed response and re-enabled only on rc 0, so a
                            // failed lookup cannot start a history request.
                            btnHisto.isEnabled = false
                            when (hasil.rc) {
                                0 -> {
                                    val result = hasil.result
                                    txtNama.text = result.NM
                                    txtAlamat.text = result.ALMT
                                    txtTarifDaya.text = result.TRFDY
                                    txtKdKeduduk.text = result.KDDK
                                    txtFakx.text = result.FAKX
                                    val lvDataHisto = findViewById<ListView>(R.id.lvDataHisto)
                                    // Clears the previous customer's history rows before the new
                                    // data is shown.
                                    lvDataHisto.adapter = null
                                    // Any "T" in the tariff text selects the token purchase
                                    // history ("1"); no "T" selects the kWh usage history ("0").
                                    // The button label changes to match.
                                    val pla = result.TRFDY.indexOf("T")
                                    btnHisto.isEnabled = true
                                    if (pla == -1) {
                                        btnHisto.text = "History Pem. KWH"
                                        sqlHisto = "0"
                                    } else {
                                        btnHisto.text = "History Beli TOKEN"
                                        sqlHisto = "1"
                                    }
                                    // When FAKX reads "1", the CT and PT fields are cleared
                                    // instead of being filled from the response.
                                    if ("1" == result.FAKX.toString()) {
                                        txtRasioCT.text = ""
                                        EdtRasioCT.setText("")
                                        EdtRasioCT01.setText("")
                                        txtRasioPT.text = ""
                                        EdtRasioPT.setText("")
                                    } else {
                                        txtRasioCT.text = result.CT
                                        EdtRasioCT.setText(result.CT)
                                        EdtRasioCT01.setText(result.CT)

                                        txtRasioPT.text = result.PT
                                        EdtRasioPT.setText(result.PT)
                                    }
                                    txtMerkKWH.text = result.MRKKWH
                                    txtNoKWH.text = result.NOMTR
                                    txtThnKWH.text = result.THKWH
                                }
                                else -> alert { message = hasil.msg }.show()
                            }
                        } else {
                            alert { message = pResult }.show()
                        }
                    } catch (exc: Exception) {
                        alert { message = exc.toString() }.show()
                    }
                }
            }
        )
        // Starts the request. The result arrives later through onResult, which updates the views.
        ws.execute()
    }

    /**
     * Requests the history for the entered IDPEL using the sqlHisto kind and binds the returned
     * rows to lvDataHisto.
     */
    fun TampilHisto() {
        var histo: MutableList<DaftarDataHistoKwh>? = null

        val lv = findViewById<ListView>(R.id.lvDataHisto)
        // Emptying the list first means a failed request leaves no stale rows on screen.
        lv!!.adapter = null

        if (findViewById<ListView>(R.id.lvDataHisto) != null) {
            val ws = CallWS(
                this, "GET",
                "${Utility.alamatWs}hwkotsih.aspx",
                mutableListOf(
                    "idpel" to EdtIDPEL.text.toString(),
                    "jenis" to sqlHisto,
                    "versi" to Utility.getVersion(applicationContext, "name")
                ),
                true,
                object : CallWSResponse {
                    override fun onResult(pContext: Context?, pResult: String?) {
                        try {
                            // A null or unparseable response, or one Gson cannot map to
                            // HasilHisto, fails here or at hasil.rc and is shown through the catch
                            // alert.
                            val hasil = Gson().fromJson(pResult, HasilHisto::class.java)
                            if (hasil.rc == 0) {
                                histo = hasil.result
                                lv.adapter = DataHistoKwhListAdapter(
                                    this@HitungPengukuranAPP,
                                    histo!!
                                )
                            } else {
                                alert { message = hasil.msg }.show()
                            }
                        } catch (exc: Exception) {
                            alert { message = exc.toString() }.show()
                        }
                    }
                }
            )
            ws.execute()
        }
    }

    /**
     * Gson target for the history response. The property names must match the JSON keys rc, msg
     * and result.
     */
    class HasilHisto(
        val rc: Int,
        val msg: String,
        val result: MutableList<DaftarDataHistoKwh>
    )

    /**
     * Rounds toward positive infinity at three decimals. For example, 1.2341 becomes 1.235 and
     * -1.2349 becomes -1.234. The BigDecimal(Double) constructor throws NumberFormatException for
     * NaN or infinite values.
     */
    fun bulatin(value: Double): Double {
        val mode = RoundingMode.CEILING
        val mode0 = BigDecimal(value).setScale(3, mode)
        return mode0.toDouble()
    }

    /**
     * Math.rint rounds to the nearest whole number with ties going to the even one, so 2.5 becomes
     * 2.0 and 3.5 becomes 4.0.
     */
    fun bulat(value: Double): Double {
        return (Math.rint(value))
    }

    /**
     * Gson target for the customer lookup. A non-zero rc means msg is shown instead of reading
     * result.
     */
    class HasilCari(
        val rc: Int,
        val msg: String,
        val result: MyCustomer
    )
}
