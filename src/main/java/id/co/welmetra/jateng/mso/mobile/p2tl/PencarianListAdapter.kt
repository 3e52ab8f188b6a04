/*
 * Binds a list of DaftarPencarian search results to a list view, one row per entry, with the row
 * position used as the item id.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class PencarianListAdapter(val mContext: Context, val mDataList: List<DaftarPencarian>): BaseAdapter() {

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and convertView is not reused, so each row shown
        // builds fresh views.
        val view: View = View.inflate(mContext, R.layout.item_hasilcari_list, null)

        val txtIdpel=view.findViewById<TextView>(R.id.txtListIdpel)
        val txtNama=view.findViewById<TextView>(R.id.txtListNama)
        val txtAlamat=view.findViewById<TextView>(R.id.txtListAlamat)
        val txtTarifDaya=view.findViewById<TextView>(R.id.txtListTarifDaya)
        val txtFx=view.findViewById<TextView>(R.id.txtListFx)
        val txtGarduTiang=view.findViewById<TextView>(R.id.txtListGarduTiang)
        val txtLat=view.findViewById<TextView>(R.id.txtListLat)
        txtIdpel.text=mDataList[position].idpel
        txtNama.text=mDataList[position].nama
        txtAlamat.text=mDataList[position].alamat
        txtTarifDaya.text= mDataList[position].tarifdaya
        // The fakm value is shown after an "FX = " label.
        txtFx.text="FX = "+mDataList[position].fakm
        txtGarduTiang.text=mDataList[position].gardutiang
        // Latitude and longitude share one field, joined by a comma, so lat -7.0 and lng 110.4
        // give -7.0,110.4.
        txtLat.text=mDataList[position].lat +","+mDataList[position].lng

        return view
    }

    fun clearData() {
    }
}
