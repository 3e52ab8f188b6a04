/*
 * Binds a list of harmetDaftarDataOff records to a list widget. For each row it inflates
 * item_data_list_amr and copies ten fields of the record at that position into the row's text
 * views. getCount, getItem and getItemId all read mDataList directly, and the position doubles as
 * the row id.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class harmetDataListAdapterOff(val mContext: Context, val mDataList: List<harmetDaftarDataOff>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a new row with no parent, and convertView is not used, so the row is
        // built from scratch every time.
        val view = View.inflate(mContext, R.layout.item_data_list_amr, null)
        val tvIdpel = view.findViewById(R.id.txtListIdpel) as TextView
        val tvNama = view.findViewById(R.id.txtListNama) as TextView
        val tvAlamat = view.findViewById(R.id.txtListAlamat) as TextView
        val tvTarifDaya = view.findViewById(R.id.txtListTarifDaya) as TextView
        val tvGdTiang = view.findViewById(R.id.txtListGdTiang) as TextView
        val tvFakm = view.findViewById(R.id.txtListFakm) as TextView
        val tvLat = view.findViewById(R.id.txtListlat) as TextView
        val tvLng = view.findViewById(R.id.txtListlng) as TextView
        val tvNometer = view.findViewById(R.id.txtListnometer) as TextView
        val tvThbuat = view.findViewById(R.id.txtListthbuat) as TextView

        tvIdpel.setText(mDataList[position].idpel)
        tvNama.setText(mDataList[position].nama)
        tvAlamat.setText(mDataList[position].alamat)
        tvTarifDaya.setText(mDataList[position].tarifdaya)
        tvGdTiang.setText(mDataList[position].gardutiang)
        // This is the only field shown with a prefix: a fakm of 40 displays as "FX = 40".
        tvFakm.setText("FX = " + mDataList[position].fakm)
        tvLat.setText(mDataList[position].lat)
        tvLng.setText(mDataList[position].lng)
        tvNometer.setText(mDataList[position].nometer)
        tvThbuat.setText(mDataList[position].thbuat)
        return view
    }

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids run from 0 to count-1 and follow the position, not any field of the record.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }

}
