/*
 * Binds a list of AMRSPDaftarData to a ListView, with one row per item showing its indikasi text.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class AMRSPDataListAdapter(val mContext: Context, val mDataList: List<AMRSPDaftarData>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row view is inflated on every call; convertView is ignored.
        val view: View = View.inflate(mContext, R.layout.item_data_list_sp_amr, null)

        val indikasi: TextView = view.findViewById(R.id.txtListindikasi)

        indikasi.text = mDataList[position].indikasi

        return view
    }
    override fun getItem(position: Int): Any {
        return mDataList[position]
    }
    override fun getItemId(position: Int): Long {
        // The row position doubles as the item id.
        return position.toLong()
    }
    override fun getCount(): Int {
        return mDataList.size
    }
}
