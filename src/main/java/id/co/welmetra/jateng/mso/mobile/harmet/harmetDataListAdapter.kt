/*
 * Shows one harmetDaftarData per row in a read-only list: getView inflates a row layout and copies
 * ten fields of the item at that position into its text views. Unlike harmetDataKuotaListAdapter
 * it has no checkbox or selection state, and positions serve as item ids.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class harmetDataListAdapter (val mContext: Context, val mDataList: List<harmetDaftarData>) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    /**
     * Row ids are the positions, so an item's id changes if the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is not reused and no holder is kept, so each call builds a new view and
        // looks up every text view again.
        val v = View.inflate(mContext, R.layout.item_data_list_amr, null)

        val txtIdpel = v.findViewById(R.id.txtListIdpel) as TextView
        val txtNama = v.findViewById(R.id.txtListNama) as TextView
        val txtAlamat = v.findViewById(R.id.txtListAlamat) as TextView
        val txtTarifDaya = v.findViewById(R.id.txtListTarifDaya) as TextView
        val txtGdTiang = v.findViewById(R.id.txtListGdTiang) as TextView
        val txtFakm = v.findViewById(R.id.txtListFakm) as TextView
        val txtLat = v.findViewById(R.id.txtListlat) as TextView
        val txtLng = v.findViewById(R.id.txtListlng) as TextView
        val txtNometer = v.findViewById(R.id.txtListnometer) as TextView
        val txtThbuat = v.findViewById(R.id.txtListthbuat) as TextView

        txtIdpel.text = mDataList[position].idpel
        txtNama.text = mDataList[position].nama
        txtAlamat.text = mDataList[position].alamat
        txtTarifDaya.text = mDataList[position].tarifdaya
        txtGdTiang.text = mDataList[position].gardutiang
        // Only fakm gets a label, so a fakm of 1.5 shows as FX = 1.5.
        txtFakm.text = "FX = " + mDataList[position].fakm
        txtLat.text = mDataList[position].lat
        txtLng.text = mDataList[position].lng
        txtNometer.text = mDataList[position].nometer
        txtThbuat.text = mDataList[position].thbuat

        return v
    }

}
