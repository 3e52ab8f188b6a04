/*
 * Supplies spDataBLTH entries to the spTahun spinner set by ReaValappProsesCariSPCallWSClosure.
 * Each row inflates item_data_thbl_sp and shows the thbl text, and item ids are plain positions.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class spDataBLTHAdapter (val mContext: Context, val mDataList: List<spDataBLTH>) : BaseAdapter()  {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh view is inflated on each call without reusing convertView; BaseAdapter's default
        // drop-down view also comes from this method.
        val view=View.inflate(mContext, R.layout.item_data_thbl_sp, null)

        val txtNS = view.findViewById<View>(R.id.txtListthbl) as TextView
        txtNS.text =  mDataList[position].thbl

        return view
    }

    override fun getItem(position: Int): Any {
        return mDataList.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }
}
