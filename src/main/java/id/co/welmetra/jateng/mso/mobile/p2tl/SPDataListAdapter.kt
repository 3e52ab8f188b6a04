/*
 * Shows a list of SPDaftarData in a ListView, with each nomorto placed in txtListNomorTo of the
 * item_data_list_sp row; it matches SODataListAdapter except for the row layout and the view id.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class SPDataListAdapter(val mContext : Context, val mDataList : List<SPDaftarData>) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }

    /**
     * Inflates a new row on every call and fills it from the item at position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = View.inflate(mContext, R.layout.item_data_list_sp, null)

        val txtList = view.findViewById<View>(R.id.txtListNomorTo) as TextView
        txtList.text = mDataList[position].nomorto

        return view
    }
}
