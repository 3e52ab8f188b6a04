/*
 * Feeds harmetDaftarDataSisa records into a list widget. For each row it inflates
 * item_data_list_sisa_kwh and fills seven text views from the record at that position. The count,
 * item and id methods read mDataList directly, with the position used as the id.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class harmetDataListAdapterSisa(val mContext: Context, val mDataList: List<harmetDaftarDataSisa>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = View.inflate(mContext, R.layout.item_data_list_sisa_kwh, null)
        val tvNomorSO = view.findViewById(R.id.txtListNomorSO) as TextView
        val tvIdpel = view.findViewById(R.id.txtListIdpel) as TextView
        val tvNama = view.findViewById(R.id.txtListNama) as TextView
        val tvAlamat = view.findViewById(R.id.txtListAlamat) as TextView
        val tvTarifDaya = view.findViewById(R.id.txtListTarifDaya) as TextView
        val tvTelp = view.findViewById(R.id.txtListTelp) as TextView
        val tvFreeIsue = view.findViewById(R.id.txtListFreeIsue) as TextView

        // The view named for the SO number is filled from the nohar field.
        tvNomorSO.setText(mDataList[position].nohar)
        tvIdpel.setText(mDataList[position].idpel)
        tvNama.setText(mDataList[position].nama)
        tvAlamat.setText(mDataList[position].alamat)
        tvTarifDaya.setText(mDataList[position].tarifdaya)
        // The telp value is shown with a label, so a telp of 1234 displays as "Token : 1234".
        tvTelp.setText("Token : " + mDataList[position].telp)
        tvFreeIsue.setText(mDataList[position].freeisue)
        return view
    }

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }

}
