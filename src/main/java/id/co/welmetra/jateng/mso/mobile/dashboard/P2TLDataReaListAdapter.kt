/*
 * Binds a list of P2TLDaftarData rows to an AdapterView, with one item_data_p2tl_list view per
 * row. getView copies each of a row's fourteen strings into its own TextView. getCount, getItem
 * and getItemId let the widget size the list and look up rows by position.
 */
package id.co.welmetra.jateng.mso.mobile.dashboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class P2TLDataReaListAdapter(val mContext: Context, val mDataList: List<P2TLDaftarData>) : BaseAdapter() {

    /**
     * A new view is inflated on every call and convertView is not used, so no row view is reused.
     * Each field goes to the TextView of the matching name, except n, which goes to txtNormal.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = View.inflate(mContext, R.layout.item_data_p2tl_list, null)
        val txtUnit = view.findViewById<View>(R.id.txtUnit) as TextView
        val txtJso = view.findViewById<View>(R.id.txtJSO) as TextView
        val txtPso = view.findViewById<View>(R.id.txtPSO) as TextView
        val txtBpso = view.findViewById<View>(R.id.txtBPSO) as TextView
        val txtP1 = view.findViewById<View>(R.id.txtP1) as TextView
        val txtP2 = view.findViewById<View>(R.id.txtP2) as TextView
        val txtP3 = view.findViewById<View>(R.id.txtP3) as TextView
        val txtP4 = view.findViewById<View>(R.id.txtP4) as TextView
        val txtK1 = view.findViewById<View>(R.id.txtK1) as TextView
        val txtK2 = view.findViewById<View>(R.id.txtK2) as TextView
        val txtK3 = view.findViewById<View>(R.id.txtK3) as TextView
        val txtK4 = view.findViewById<View>(R.id.txtK4) as TextView
        val txtBp = view.findViewById<View>(R.id.txtBP) as TextView
        val txtNormal = view.findViewById<View>(R.id.txtNormal) as TextView

        txtUnit.text = mDataList[position].unit
        txtJso.text = mDataList[position].jso
        txtPso.text = mDataList[position].pso
        txtBpso.text = mDataList[position].bpso
        txtP1.text = mDataList[position].p1
        txtP2.text = mDataList[position].p2
        txtP3.text = mDataList[position].p3
        txtP4.text = mDataList[position].p4
        txtK1.text = mDataList[position].k1
        txtK2.text = mDataList[position].k2
        txtK3.text = mDataList[position].k3
        txtK4.text = mDataList[position].k4
        txtBp.text = mDataList[position].bp
        txtNormal.text = mDataList[position].n
        return view
    }

    /**
     * Returns the P2TLDaftarData object itself as Any, so callers must cast it back.
     */
    override fun getItem(position: Int): Any {
        return mDataList[position]

    }

    /**
     * The id is the position, so an id names a different row once the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()

    }

    /**
     * mDataList is fixed at construction, and its size bounds every position passed to the other
     * methods.
     */
    override fun getCount(): Int {
        return mDataList.size

    }

}
