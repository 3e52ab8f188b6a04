/*
 * Binds a list of DaftarDataOffLine records to an AdapterView, one row of item_data_list_offline
 * per record, with nine of its fields copied into TextViews. The list given to the constructor is
 * the only state, and getCount, getItem and getView all index it by the same position.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class DataOfflineListAdapter(val mContext: Context,
                             val mDataList: List<DaftarDataOffLine>)
    : BaseAdapter() {
    override fun getCount(): Int {
        return mDataList.size
    }

    /**
     * Returns the record typed as Any, so callers must cast it back to DaftarDataOffLine.
     */
    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    /**
     * The id is just the position, so it is not stable: inserting a record at position 0 shifts
     * every later record's id up by one.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // A new row is inflated on every call and convertView is ignored, so nothing carries over
        // from a recycled row; with a null root the layout's own layout_ attributes are not
        // resolved against parent.
        val view = View.inflate(mContext, R.layout.item_data_list_offline, null)
        val txtListNoSO: TextView = view.findViewById(R.id.txtListNoSO)
        val txtListIdpel: TextView = view.findViewById(R.id.txtListIdpel)
        val txtListNometer: TextView = view.findViewById(R.id.txtListNometer)
        val txtListNama: TextView = view.findViewById(R.id.txtListNama)
        val txtListAlamat: TextView = view.findViewById(R.id.txtListAlamat)
        val txtListTarifDaya: TextView = view.findViewById(R.id.txtListTarifDaya)
        val txtListGdTiang: TextView = view.findViewById(R.id.txtListGdTiang)
        val txtListFakx: TextView = view.findViewById(R.id.txtListFakx)
        val txtListSync: TextView = view.findViewById(R.id.txtListSync)

        txtListNoSO.text = mDataList[position].nomorso
        txtListIdpel.text = mDataList[position].idpel
        txtListNometer.text = mDataList[position].nometer
        txtListNama.text = mDataList[position].nama
        txtListAlamat.text = mDataList[position].alamat
        txtListTarifDaya.text = mDataList[position].tarifdaya
        txtListGdTiang.text = mDataList[position].gdtiang
        // Only fakm gets a fixed prefix: a fakm of "40" is shown as "FX = 40".
        txtListFakx.text = "FX = " + mDataList[position].fakm
        txtListSync.text = mDataList[position].sync

        return view
    }
}
