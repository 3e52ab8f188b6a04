/*
 * Binds a list of DaftarDataScanning entries to an adapter view, one row per entry. The system
 * calls getCount to learn how many rows exist, then getView for each visible position. getView
 * builds a row from the item_data_scanning_list layout and fills its seven TextViews from the
 * entry at that position. The list is read on every call and never copied, so the rows show
 * whatever the list holds when they are built.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class DataScanningListAdapter (val mContext: Context, val mDataList: List<DaftarDataScanning>) :
    BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call, and convertView is never reused.
        val v = View.inflate(mContext, R.layout.item_data_scanning_list, null)
        val txtUrut = v.findViewById(R.id.txtListUrut0) as TextView
        val txtUnit = v.findViewById(R.id.txtListUnit0) as TextView
        val txtNoMet = v.findViewById(R.id.txtListNoMeter0) as TextView
        val txtMerk = v.findViewById(R.id.txtListMerk0) as TextView
        val txtType = v.findViewById(R.id.txtListType0) as TextView
        val txtTgl = v.findViewById(R.id.txtListTgl0) as TextView
        val txtThn = v.findViewById(R.id.txtListTahun0) as TextView
        // Each field goes unchanged into the TextView in the same order as the constructor
        // parameters; a position outside the list throws.
        txtUrut.text = mDataList[position].urut
        txtUnit.text = mDataList[position].unit
        txtNoMet.text = mDataList[position].nometer
        txtMerk.text = mDataList[position].merk
        txtType.text = mDataList[position].type
        txtTgl.text = mDataList[position].tgl
        txtThn.text = mDataList[position].tahun

        return v
    }

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    /**
     * The position itself serves as the id, so ids run from 0 to getCount() minus 1.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * An empty list gives zero rows, so getView is never asked for one.
     */
    override fun getCount(): Int {
        return mDataList.size
    }
}
