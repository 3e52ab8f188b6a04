/*
 * Lets the user pick an officer and a set of SO records, then send that choice to a web service.
 * onCreate starts two GET requests to the same endpoint, differing only in the "code" value. It
 * then wires the views: the spinner copies the chosen officer's nomorto into Petugas. Clicking the
 * source list adds an entry to itemList, which lvDataPilihan shows through adapterlv, and clicking
 * a chosen entry removes it. CheckOut reads Petugas and adapterlv and POSTs them to a second
 * endpoint.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_kirim_so.*
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

class KirimSOActivity : AppCompatActivity() {

    /**
     * Name of the shared preferences file that every request reads "unit" and "username" from,
     * with "" as the default.
     */
    val PREFS_NAME = "AppProperties"


    /**
     * Requests the officer list with code "P2TL". The response is handed to the closure object,
     * which gets a fresh empty AtomicReference.
     */
    fun AmbilPetugas() {
        var hasil: HasilSO
        val alamat = Utility.getAlamatWs() + "osmirik.aspx"
        val param = mutableListOf(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "unit" to getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!,
            "username" to getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!,
            "code" to "P2TL"
        )

        val callWS = CallWS(this, "GET", alamat, param, true, KirimSOActivityAmbilPetugasCallWSClosure(this, AtomicReference()))
        callWS.execute()
    }

    /**
     * Holds the nomorto of the last clicked source item.
     */
    var SOPilih: String? = null
    /**
     * Built in onCreate on itemList itself, so changes to itemList appear once
     * notifyDataSetChanged is called.
     */
    var adapterlv: ArrayAdapter<String>? = null

    /**
     * Same request as AmbilPetugas but with code "SO", handled by its own closure.
     */
    fun AmbilSO() {
        var hasil: HasilSO
        val alamat = Utility.getAlamatWs() + "osmirik.aspx"
        val param = mutableListOf(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "unit" to getSharedPreferences(PREFS_NAME, 0).getString("unit", "")!!,
            "username" to getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!,
            "code" to "SO"
        )

        val callWS = CallWS(this, "GET", alamat, param, true, KirimSOActivityAmbilSOCallWSClosure(this, AtomicReference()))
        callWS.execute()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kirim_so)
        supportActionBar!!.setTitle("P2TL")

        // Both requests are only started here, so neither list is filled yet when the listeners
        // below are attached.
        AmbilPetugas()
        AmbilSO()


        spinP2TL.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                // Items are cast to SPDaftarData, and nomorto becomes the "petugas" value sent by
                // CheckOut.
                Petugas.text = spinP2TL.adapter.getItem(position).let {item ->
                    item as SPDaftarData
                    item.nomorto
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // With nothing selected, the first spinner item is used instead.
                Petugas.text = spinP2TL.adapter.getItem(0).let{item ->
                    item as SPDaftarData
                    item.nomorto
                }
            }
        }


        var itemList = arrayListOf("")
        adapterlv = ArrayAdapter(this, R.layout.list_so_pilihan, R.id.txtPilihanSO, itemList)
        lvDataPilihan.adapter = adapterlv
        // ArrayAdapter.clear() empties the backing list, so itemList starts empty despite its
        // initial "".
        adapterlv?.clear()

        lvDataSumber.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                val item = lvDataSumber.adapter.getItem(i).let { item ->
                    item as SPDaftarData
                    item.nomorto
                }

                SOPilih = item
                val item2 = SOPilih.toString()
                // Appending and then rebuilding through a LinkedHashSet keeps first-seen order.
                // For example, [A,B] plus A gives [A,B,A], then {A,B}, then [A,B].
                itemList.add(item2)

                // Drop duplicate selections
                val pilihan = LinkedHashSet<String>()
                pilihan.addAll(itemList)
                itemList.clear()
                itemList.addAll(pilihan)
                adapterlv?.notifyDataSetChanged()

                // The checkout button is enabled only while at least one SO is chosen.
                if (lvDataPilihan.count == 0){
                    btnCheckuot.isEnabled = false
                } else {
                    btnCheckuot.isEnabled = true
                }

            }
        }

        lvDataPilihan.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                adapterlv?.let { adun ->

                    val item = adapterlv?.getItem(position)
                    // Removing through the adapter also removes the entry from itemList and
                    // refreshes the list.
                    adun.remove(item)
                }

                if (lvDataPilihan.count == 0){
                    btnCheckuot.isEnabled = false
                } else {
                    btnCheckuot.isEnabled = true
                }
            }
        }

        btnCheckuot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CheckOut()
            }
        })
    }



    fun CheckOut(){

        // Comma-separated list of the first 15 characters of each selected SO
        var pilihanso = ""
        var newstring = ""
        // Each entry is cut to characters 0..14. For example, "123456789012345X" and
        // "ABCDEFGHIJKLMNOPQ" give "123456789012345,ABCDEFGHIJKLMNO". With no entries the loop
        // range 0..-1 is empty and data stays "".
        if(lvDataPilihan.count == 1){
            pilihanso = adapterlv?.getItem(0).toString()
            newstring = pilihanso.substring(IntRange(0,14))
        }
        else {
            for (i in 0..(lvDataPilihan.count -1)){
                pilihanso = adapterlv?.getItem(i).toString()
                newstring += pilihanso.substring(IntRange(0,14))

                if (i < lvDataPilihan.count - 1){
                    newstring += ","
                }
            }
        }

        // Unlike the list requests, this one is a POST to a different page and does not send
        // "unit".
        val alamat = Utility.getAlamatWs() + "osnamirik.aspx"
        val param = listOf(
            "versi" to Utility.getVersion(applicationContext, "name"),
            "username" to getSharedPreferences(PREFS_NAME, 0).getString("username", "")!!,
            "petugas" to Petugas.text.toString(),
            "data" to newstring)

        val callWs = CallWS(this, "POST", alamat, param, true, KirimSOCallWsResponse(this))
        callWs.execute()
    }

    /**
     * Shape of a list response: a code, a message and the SPDaftarData rows.
     */
    class HasilSO(
            val rc: Int,
            val msg: String,
            val result:List<SPDaftarData>
    )

    /**
     * Shape of the send response, whose result is a single string.
     */
    class HasilKirimSO(
            val rc: Int,
            val msg: String,
            val result:String
    )
}
