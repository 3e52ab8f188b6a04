/*
 * Binds a list of ValappDataRea to an AdapterView. Each row inflates item_data_reavalapp and
 * copies seven String fields into its TextViews. The count, item and id all come straight from the
 * list and the position.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class ValappDataReaListAdapter constructor(val mContext: Context, val mDataList: List<ValappDataRea>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row view is inflated on every call and convertView is not reused, so each getView
        // does a full inflate and seven view lookups.
        val view=View.inflate(mContext, R.layout.item_data_reavalapp, null)

        val txtNS = view.findViewById<View>(R.id.txtListNS) as TextView
        val txtTS1 = view.findViewById<View>(R.id.txtTS1) as TextView
        val txtTS2 = view.findViewById<View>(R.id.txtTS2) as TextView
        val txtRS1 = view.findViewById<View>(R.id.txtRS1) as TextView
        val txtRS2 = view.findViewById<View>(R.id.txtRS2) as TextView
        val txtKS1 = view.findViewById<View>(R.id.txtKS1) as TextView
        val txtKS2 = view.findViewById<View>(R.id.txtKS2) as TextView

        // A position outside the list's range throws from mDataList on each of these lookups.
        txtNS.text =  mDataList[position].unt
        txtTS1.text =  mDataList[position].tar1
        txtTS2.text =  mDataList[position].tar2
        txtRS1.text =  mDataList[position].rea1
        txtRS2.text =  mDataList[position].rea2
        txtKS1.text =  mDataList[position].ada1
        txtKS2.text =  mDataList[position].ada2

        return view
    }

    override fun getItem(position: Int): Any {
        return mDataList.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes if the list contents are reordered.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }
}
