/*
 * Feeds a list view from a fixed list of DaftarDataHistoKwh and turns each entry into a row
 * showing its thbl and pkwh. The list view asks getCount for the size, then calls getView for each
 * position it needs to draw.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class DataHistoKwhListAdapter(val mContext: Context, val mData: List<DaftarDataHistoKwh>) : BaseAdapter() {

    override fun getCount(): Int {
        return mData.size
    }
    override fun getItem(position: Int): Any {
        return mData[position]
    }
    /**
     * The position doubles as the id, so ids run from 0 to getCount() minus 1 and follow the list
     * order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and convertView is not reused, so each call returns
        // a separate view.
        val customView = View.inflate(mContext, R.layout.item_datahisto_list, null)
        val txtThbln = customView.findViewById(R.id.txtListthbln) as TextView
        val txtPKwh = customView.findViewById(R.id.txtListPKwh) as TextView
        txtThbln.text = mData[position].thbl
        txtPKwh.text = mData[position].pkwh
        return customView
    }

}
