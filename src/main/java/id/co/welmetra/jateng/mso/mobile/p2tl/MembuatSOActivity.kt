/*
 * Builds a service order (SO) on one screen. A GET request gets an SO number, a customer is looked
 * up by IDPEL, found customers are collected in a basket list, and checkout posts the basket's
 * IDPELs with the SO number. State lives in the activity: txtSO holds the current SO number and
 * gates the customer search, vtxtNama carries the last found name into the basket, and adapterlv
 * with its backing list holds the basket. Every web call handles its reply the same way: a null
 * reply raises an exception, a body not wrapped in braces is shown as-is, and otherwise Gson maps
 * it onto a result class whose rc of 0 marks success.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.MyCustomer
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert

class MembuatSOActivity : AppCompatActivity() {
    var jmlLV : Int =0
    var adapterlv: ArrayAdapter<String>? = null
    /**
     * Name of the shared preferences file that BuatSO and CariPelanggan read unit and username
     * from, using an empty string when a key is absent.
     */
    val PREFS_NAME = "AppProperties"
    var vNomorSO :String =""
    /**
     * Set only by a successful customer lookup and appended to each basket entry, so it stays
     * blank until some lookup succeeds.
     */
    var vtxtNama :String =""
    var vtxtAlamat :String =""
    var vtxtTarifDaya :String =""
    var vtxtGdTiang :String =""
    var editText: EditText? = null
    /**
     * Gson targets whose property names rc, msg and result must match the JSON keys; on success,
     * HasilSO's result supplies the number shown in txtSO through its SO property.
     */
    class HasilSO(val rc : Int, val msg: String, val result : MySO)
    /**
     * On rc 0 its MyCustomer result fills the name, address, tariff and pole fields through NM,
     * ALMT, TRFDY and GDT.
     */
    class HasilCariPelangan(val rc: Int, val msg: String, val result: MyCustomer)

    /**
     * Used for both the checkout and the delete replies; only rc and msg are read from it.
     */
    class HasilKirimSO(val rc : Int, val msg: String, val result : String)
    class HasilKeranjang(val rc : Int, val msg: String, val result : List<DaftarData>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membuat_so)
        supportActionBar!!.title = "P2TL"

        // Membuat SO
        findViewById<Button>(R.id.btnBuatSO).setOnClickListener {
            BuatSO()
        }
        // Cari Pelanggan
        findViewById<Button>(R.id.btnCariIdpel).setOnClickListener {

            // A customer search is allowed only once an SO number is shown, which BuatSO sets and
            // HapusSO clears.
            if (findViewById<TextView>(R.id.txtSO).text == "") {
                alert {
                    message = "Nomor SO belum dibuat"
                }.show()
            } else {
                if (findViewById<EditText>(R.id.EdtIDPEL).length() > 0 && findViewById<EditText>( R.id.EdtIDPEL).length() > 0) {
                    CariPelanggan()
                } else {
                    alert {
                        message = "IDPEL belum diisi"
                    }.show()
                }
            }
        }
        // isi Keranjang
        val items = arrayOf("")
        val itemList: ArrayList<String> = ArrayList<String>(items.toList())
        /**
         * The adapter wraps itemList itself, so changes made to itemList appear once the adapter
         * is notified.
         */
        adapterlv = ArrayAdapter(this, R.layout.list_item, R.id.txtview, itemList)
        val listView = findViewById<View>(R.id.lvData) as ListView
        listView.adapter = adapterlv
        /**
         * Clearing the adapter empties the wrapped itemList, dropping the single "" placeholder,
         * so the basket starts with count 0.
         */
        adapterlv?.clear()
        findViewById<Button>(R.id.btnKeranjang).setOnClickListener() {
            // Item Baru
            val  kunci: EditText = findViewById(R.id.EdtIDPEL)
            // An entry is the typed IDPEL plus the last found name, for example "123456789012 -
            // NAMA".
            val newItem: String = kunci.text.toString() +" - " + vtxtNama

            // Tambah Item Baru
            itemList.add(newItem)

            // Refresh ListView
            adapterlv?.notifyDataSetChanged()

            // Hilangkan duplikat
            val hashSet = HashSet<String>()
            // Passing through a HashSet drops repeats and sort restores order, so ["B - x", "A -
            // y", "B - x"] becomes ["A - y", "B - x"].
            hashSet.addAll(itemList)
            itemList.clear()
            itemList.addAll(hashSet)
            itemList.sort()

            // Alternative Update It
            adapterlv = ArrayAdapter(this, android.R.layout.simple_list_item_1, itemList)
            var simpleList: ListView = findViewById(R.id.lvData)
            simpleList.adapter = adapterlv

        }
        // Hapus SO
        findViewById<TextView>(R.id.txtSO).setOnClickListener() {
            HapusSO()

        }
        // Item dipilih
        findViewById<ListView>(R.id.lvData).onItemClickListener = object :AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Tapping an entry removes the item at that position from the adapter and from the
                // list it wraps.
                adapterlv?.remove(adapterlv?.getItem(p2))
            }

        }
        // Keranjang ChecKout
        findViewById<Button>(R.id.btnCheckuot).setOnClickListener {
            CheckOut()
        }

    }
    //=== CheckOut =====================================
    fun  CheckOut() {
        // An empty basket stops here, and no request is sent.
        if(findViewById<ListView>(R.id.lvData).count == 0)  {
            alert {
                message = "Keranjang masih kosong"
            }.show()
        } else {
            // Kirim SO
            var dataIdpel = StringBuilder()
            if (findViewById<ListView>(R.id.lvData).count == 1) {
                // Each basket item starts with the IDPEL. The part before " - " is kept, up to
                // 12 characters, so "123456789012 - NAMA" gives "123456789012".
                dataIdpel.append(adapterlv?.getItem(0).toString().substringBefore(" - ").take(12))
            } else {

                // Items "111 - A" and "222 - B" give "111,222"; a comma is added only between
                // entries, never after the last.
                for (i: Int in 0..findViewById<ListView>(R.id.lvData).count - 1) {
                    dataIdpel.append(adapterlv?.getItem(i).toString().substringBefore(" - ").take(12))
                    if (i < findViewById<ListView>(R.id.lvData).count - 1) dataIdpel.append(",")
                }
            }
            val urlws = Utility.alamatWs + "osatadmirik.aspx"

            val data = dataIdpel.toString()

            // The SO number is read from txtSO at send time, so it is whatever BuatSO last
            // displayed.
            val params = listOf<Pair<String, String>>(
                "versi" to Utility.getVersion(applicationContext, "name"),
                "nomorso" to findViewById<TextView>(R.id.txtSO).text.toString(),
                "data" to data,
            )

            val callWs = object : CallWSResponse {
                override fun onResult(pContext: Context?, pResult: String?) {
                    try {

                        if(pResult == null)
                            throw NullPointerException()

                        // A reply that is not a JSON object, such as a plain server error text, is
                        // shown to the user unchanged.
                        if(!pResult.startsWith("{") || !pResult.endsWith("}")) {
                            alert {
                                message = pResult
                            }.show()
                            return
                        }

                        // rc is not checked here, so the server's msg is shown whether the
                        // checkout succeeded or not.
                        val rKirim = Gson().fromJson(pResult, HasilKirimSO::class.java)
                        alert {
                            message = rKirim.msg
                        }.show()
                    } catch (ex:Exception) {
                        alert {
                            message = ex.toString()
                        }.show()
                    }
                }
            }
            CallWS(this, "POST", urlws, params, true, callWs)
                .execute()
        }

    }

    //=== BuatSO =====================================
    fun BuatSO() {
        val urlws = Utility.alamatWs + "urabot.aspx"

        // The request sends the app version name and the stored unit and username; the server's
        // reply carries the new SO number.
        val params = listOf<Pair<String, String>>(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "unit" to getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!,
            "username" to getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!,
        )

        CallWS(this, "GET", urlws, params, true, object :  CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {

                    if(pResult == null)
                        throw NullPointerException()

                    if(!pResult.startsWith("{") || !pResult.endsWith("}")) {
                        alert {
                            message = pResult
                        }.show()
                        return
                    }

                    val rSO = Gson().fromJson(pResult, HasilSO::class.java)
                    val eBuatSO = findViewById<Button>(R.id.btnCariIdpel)
                    // The search button is disabled first and turned back on only when rc is 0, so
                    // a failed creation leaves customer search off.
                    eBuatSO.isEnabled=false

                    if (rSO.rc == 0) {
                        eBuatSO.isEnabled=true
                        val mySO = rSO.result
                        // Shows the new SO number, which later becomes the nomorso parameter for
                        // checkout and deletion.
                        findViewById<TextView>(R.id.txtSO).text =mySO.SO
                    } else
                        alert {
                            message = rSO.msg
                        }.show()
                } catch (ex:Exception) {
                    alert {
                        message = ex.toString()
                    }.show()
                }
            }
        }).execute()
    }

    //=== Cari Pelanggan =====================================
    fun CariPelanggan() {
        val urlws = Utility.alamatWs + "naggnalepirac.aspx"

        // The fixed kode "SO" is sent alongside the typed IDPEL and the stored user and unit.
        val params = listOf<Pair<String, String>>(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "username" to getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!,
            "unit" to getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!,
            "kode" to  "SO",
            "idpel" to  findViewById<EditText>(R.id.EdtIDPEL).text.toString(),
        )

        CallWS(this, "GET", urlws, params, true, object :  CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {

                    if(pResult == null)
                        throw NullPointerException()

                    if(!pResult.startsWith("{") || !pResult.endsWith("}")) {
                        alert {
                            message = pResult
                        }.show()
                        return
                    }

                    val rPel = Gson().fromJson(pResult, HasilCariPelangan::class.java)
                    val btnKeranjang = findViewById<Button>(R.id.btnKeranjang)

                    // The basket button follows the same gate: it is disabled first and enabled
                    // only on a successful lookup, so entries can be added only after a customer
                    // is found.
                    btnKeranjang.isClickable=false
                    btnKeranjang.isEnabled=false
                    if (rPel.rc == 0) {
                        btnKeranjang.isClickable=true
                        btnKeranjang.isEnabled=true
                        val myPel = rPel.result
                        findViewById<TextView>(R.id.txtNama).text =myPel.NM
                        findViewById<TextView>(R.id.txtAlamat).text =myPel.ALMT
                        findViewById<TextView>(R.id.txtTarifDaya).text =myPel.TRFDY
                        findViewById<TextView>(R.id.txtGdTiang).text =myPel.GDT
                        // These are cached so the basket click can append the name without reading
                        // the text views again.
                        vtxtNama = myPel.NM
                        vtxtAlamat = myPel.ALMT
                        vtxtTarifDaya = myPel.TRFDY
                        vtxtGdTiang = myPel.GDT

                    } else
                        alert {
                            message = rPel.msg
                        }.show()
                } catch (ex:Exception) {
                    alert {
                        message = ex.toString()
                    }.show()
                }
            }
        }).execute()
    }

    // Hapus SO
    fun HapusSO() {
        val  nomorso: TextView = findViewById(R.id.txtSO)
        // The number is captured before the request, so the success message still names it after
        // txtSO is cleared.
        val vNoSO : String = nomorso.text.toString()
        val urlws = Utility.alamatWs + "ossupah.aspx"

        val params = listOf<Pair<String, String>>(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "nomorso" to vNoSO,
        )

        val callWs = object : CallWSResponse {
            override fun onResult(pContext: Context?, pResult: String?) {
                try {

                    if(pResult == null)
                        throw NullPointerException()

                    if(!pResult.startsWith("{") || !pResult.endsWith("}")) {
                        alert {
                            message = pResult
                        }.show()
                        return
                    }

                    val rHapus = Gson().fromJson(pResult, HasilKirimSO::class.java)
                    if (rHapus.rc == 0) {
                        // Clearing the number makes the customer search refuse to run until BuatSO
                        // creates a new SO.
                        findViewById<TextView>(R.id.txtSO).text = ""
                        alert {
                            message = "SO " + vNoSO + " dihapus"
                        }.show()
                    } else
                        alert {
                            message = rHapus.msg
                        }.show()
                } catch (ex:Exception) {
                    alert {
                        message = ex.toString()
                    }.show()
                }
            }
        }
        // The delete request is sent with GET, carrying only the version name and the SO number.
        CallWS(this, "GET", urlws, params, true,
            callWs
        ).execute()

    }

}
