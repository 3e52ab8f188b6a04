/*
 * Shows DaftarDataP2tl records as rows of item_data_p2tl_list, one TextView per field, fourteen in
 * all. The adapter holds only the list it was built with: getCount reports its size, getItem and
 * getView read the record at the given position, and an empty list gives no rows. The list is
 * stored by reference, not copied, so edits to it reach the screen only once the owning view asks
 * for rows again, for example after notifyDataSetChanged.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class DataP2TLListAdapter(val mContext: Context,
                          val mDataList: List<DaftarDataP2tl>)
    : BaseAdapter() {
    override fun getCount(): Int {
        return mDataList.size
    }

    /**
     * Callers get Any back and must cast it to DaftarDataP2tl; a position outside 0 until size
     * throws.
     */
    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    /**
     * Position doubles as id, so ids change whenever records are inserted or removed ahead of a
     * row.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // Inflates a fresh row on each call without reusing convertView, so a long list creates a
        // view for every row it shows.
        val view = View.inflate(mContext, R.layout.item_data_p2tl_list, null)
        val txtUnit: TextView = view.findViewById(R.id.txtUnit)
        val txtJSO: TextView = view.findViewById(R.id.txtJSO)
        val txtPSO: TextView = view.findViewById(R.id.txtPSO)
        val txtBPSO: TextView = view.findViewById(R.id.txtBPSO)
        val txtP1: TextView = view.findViewById(R.id.txtP1)
        val txtP2: TextView = view.findViewById(R.id.txtP2)
        val txtP3: TextView = view.findViewById(R.id.txtP3)
        val txtP4: TextView = view.findViewById(R.id.txtP4)
        val txtK1: TextView = view.findViewById(R.id.txtK1)
        val txtK2: TextView = view.findViewById(R.id.txtK2)
        val txtK3: TextView = view.findViewById(R.id.txtK3)
        val txtK4: TextView = view.findViewById(R.id.txtK4)
        val txtBP: TextView = view.findViewById(R.id.txtBP)
        val txtNormal: TextView = view.findViewById(R.id.txtNormal)

        // Fields go straight into the TextViews with no formatting, and p1 to p4 and k1 to k4 map
        // one to one onto txtP1 to txtP4 and txtK1 to txtK4.
        txtUnit.text = mDataList[position].unit
        txtJSO.text = mDataList[position].jso
        txtPSO.text = mDataList[position].pso
        txtBPSO.text = mDataList[position].bpso
        txtP1.text = mDataList[position].p1
        txtP2.text = mDataList[position].p2
        txtP3.text = mDataList[position].p3
        txtP4.text = mDataList[position].p4
        txtK1.text = mDataList[position].k1
        txtK2.text = mDataList[position].k2
        txtK3.text = mDataList[position].k3
        txtK4.text = mDataList[position].k4
        txtBP.text = mDataList[position].bp
        txtNormal.text = mDataList[position].n

        return view
    }
}
