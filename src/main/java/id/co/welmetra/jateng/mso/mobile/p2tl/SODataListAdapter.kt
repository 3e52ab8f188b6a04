/*
 * Shows a list of SPDaftarData in a ListView, with each item's nomorto placed in txtListNomorSO of
 * the item_data_list_so row layout.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class SODataListAdapter(val mContext : Context, val mDataList : List<SPDaftarData>) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    /**
     * The row id is simply the row's position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and filled from the item at position.
        val view: View = View.inflate(mContext, R.layout.item_data_list_so, null)

        val txtListNomorSO = view.findViewById<View>(R.id.txtListNomorSO) as TextView
        txtListNomorSO.text = mDataList[position].nomorto

        return view
    }

}
