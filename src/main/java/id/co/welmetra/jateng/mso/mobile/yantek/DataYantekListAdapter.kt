/*
 * Supplies a fixed list of DaftarDataYantek records to an Android list view. The view calls
 * getCount for the number of rows, then calls getView for each visible position, which builds the
 * row and copies that record's eight strings into its text views.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class DataYantekListAdapter(val mContext: Context,
                            val mDataList: List<DaftarDataYantek>) : BaseAdapter(){

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates a new row on every call and ignores convertView, so no row view is reused
        // between positions.
        val view = View.inflate(mContext, R.layout.item_data_yantek_list, null)
        val urut: TextView = view.findViewById(R.id.txtListUrut)
        val idlapor: TextView = view.findViewById(R.id.txtListIDLAPOR)
        val idpel: TextView = view.findViewById(R.id.txtListIDPELYT)
        val nama: TextView = view.findViewById(R.id.txtListNamaYT)
        val alamat: TextView = view.findViewById(R.id.txtListAlamatYT)
        val tarifdaya: TextView = view.findViewById(R.id.txtListTarifDayaYT)
        val gardutiang: TextView = view.findViewById(R.id.txtListGarduTiangYT)
        val status: TextView = view.findViewById(R.id.txtStatusYT)
        urut.text = mDataList[position].urut
        idlapor.text = mDataList[position].idlapor
        idpel.text = mDataList[position].idpel
        nama.text = mDataList[position].nama
        alamat.text = mDataList[position].alamat
        tarifdaya.text = mDataList[position].tarifdaya
        gardutiang.text = mDataList[position].gardutiang
        status.text = mDataList[position].status
        return view
    }

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        // The row id is just the position, so each id matches the same record only while the list
        // stays unchanged.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }
}
