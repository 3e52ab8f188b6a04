/*
 * Binds a list of AMRDaftarDataByDate to rows of item_data_list_bydate. For each record it fills
 * six TextViews and picks the date text by whether tgl is empty. lat and lng are not shown. Count,
 * item and id come straight from the list and the position.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class AMRDataListAdapterByDate(val mContext: Context, val mDataList: List<AMRDaftarDataByDate>): BaseAdapter(){
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a new row and ignores convertView.
        val v: View = View.inflate( mContext, R.layout.item_data_list_bydate, null)
        val txtLBDateUrut : TextView = v.findViewById(R.id.txtLBDateUrut)
        val txtLBDateIdpel : TextView = v.findViewById(R.id.txtLBDateIdpel)
        val txtLBDateNama : TextView = v.findViewById(R.id.txtLBDateNama)
        val txtLBDateAlamat: TextView = v.findViewById(R.id.txtLBDateAlamat)
        val txtLBDateTarifDaya : TextView = v.findViewById(R.id.txtLBDateTarifDaya)
        val txtLBDateTgl: TextView = v.findViewById(R.id.txtLBDateTgl)

        txtLBDateUrut.setText(mDataList.get(position).urut)
        txtLBDateIdpel.setText(mDataList.get(position).idpel)
        txtLBDateNama.setText(mDataList.get(position).nama)
        txtLBDateAlamat.setText(mDataList.get(position).alamat)
        txtLBDateTarifDaya.setText(mDataList.get(position).tarifdaya)
        // Only a zero-length tgl gives the fixed text; a tgl of spaces is still prefixed.
        if (mDataList.get(position).tgl.length.equals(0)){
            txtLBDateTgl.setText("Belum pernah diperiksa")
        }else{
            // For tgl "X" the row reads "Terakhir Diperiksa : X".
            txtLBDateTgl.setText("Terakhir Diperiksa : " +mDataList.get(position).tgl)
        }

        return v
    }

    override fun getItem(position: Int): Any {
        return mDataList.get(position)
    }

    /**
     * The position doubles as the id, so ids change when the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }
}
