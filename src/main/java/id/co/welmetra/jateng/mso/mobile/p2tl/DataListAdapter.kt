/*
 * Adapts a list of DaftarData to a list view, with one row per entry built from the item_data_list
 * layout. getCount and getItem index straight into mDataList. getView copies the eight string
 * fields of the entry at that position into the row's TextViews, so the list's order decides the
 * row order.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class DataListAdapter(val mContext: Context, val mDataList: List<DaftarData>) : BaseAdapter() {
    override fun getCount(): Int {
        return mDataList.size
    }
    override fun getItem(position: Int): Any {
        return mDataList[position]
    }
    /**
     * Ids are plain positions, from 0 to getCount() minus 1, so they shift if entries are added or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a new row and leaves convertView unused, so no view state carries
        // over between positions.
        val customView = View.inflate(mContext, R.layout.item_data_list, null)
        val txtIdpel = customView.findViewById(R.id.txtListIdpel) as TextView
        val txtNometer = customView.findViewById(R.id.txtListNometer) as TextView
        val txtNama = customView.findViewById(R.id.txtListNama) as TextView
        val txtAlamat = customView.findViewById(R.id.txtListAlamat) as TextView
        val txtTarifDaya = customView.findViewById(R.id.txtListTarifDaya) as TextView
        val txtGardutiang = customView.findViewById(R.id.txtListGdTiang) as TextView
        // The variable named txtTdrPmt is bound to the txtListFakx view and receives fakm.
        val txtTdrPmt = customView.findViewById(R.id.txtListFakx) as TextView
        val txtStatus = customView.findViewById(R.id.txtUpload) as TextView

        txtIdpel.text = mDataList[position].idpel
        txtNometer.text = mDataList[position].nometer
        txtNama.text = mDataList[position].nama
        txtAlamat.text = mDataList[position].alamat
        txtTarifDaya.text = mDataList[position].tarifdaya
        txtGardutiang.text = mDataList[position].gdtiang
        // Only fakm gets a label prefix; for a fakm of "0.85" the row reads "FX = 0.85", and an
        // empty fakm still shows "FX = ".
        txtTdrPmt.text = "FX = " + mDataList[position].fakm
        txtStatus.text = mDataList[position].status
        return customView
    }
}
