/*
 * Binds a list of harmetNewMeterData to rows of item_data_list_newmeter for an AdapterView.
 * getCount and getItem read the list directly, getItemId is the row position, and getView fills
 * each row's text fields from the entry at that position.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class harmetNewMeterAdapter(val mContext: Context, val mDataList: List<harmetNewMeterData>): BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and convertView is not reused.
        val layout = View.inflate(mContext, R.layout.item_data_list_newmeter, null)
        val tvNometer = layout.findViewById(R.id.txtListNewmeter) as TextView
        val tvMerk = layout.findViewById(R.id.txtListMerk) as TextView
        val tvType = layout.findViewById(R.id.txtListtype) as TextView
        val tvTahun = layout.findViewById(R.id.txtListthn) as TextView
        val tvStand = layout.findViewById(R.id.txtListstand) as TextView

        // Five of the six fields are shown; ctamper is not displayed.
        tvNometer.setText(mDataList[position].nometer)
        tvMerk.setText(mDataList[position].merk)
        tvType.setText(mDataList[position].type)
        tvTahun.setText(mDataList[position].tahun)
        tvStand.setText(mDataList[position].stand)
        return layout
    }

    override fun getCount(): Int {
        return mDataList.size
    }

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
