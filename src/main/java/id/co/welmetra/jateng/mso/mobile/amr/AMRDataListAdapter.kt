/*
 * Binds a list of AMRDaftarData to list rows. getCount reports the list size, and getView inflates
 * item_data_list_amr and copies ten fields of the record at that position into its TextViews.
 * getItem hands back the record itself, and getItemId uses the position as the id. The adapter
 * only reads the list, so the caller's list decides which rows appear.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class AMRDataListAdapter(val mContext: Context, val mDataList: List<AMRDaftarData>): BaseAdapter(){
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated on every call and convertView is never used, so text from an
        // earlier record cannot carry over into this row.
        val v: View = View.inflate( mContext, R.layout.item_data_list_amr, null)
        val txtListIdpel : TextView = v.findViewById(R.id.txtListIdpel)
        val txtListNama : TextView = v.findViewById(R.id.txtListNama)
        val txtListAlamat: TextView = v.findViewById(R.id.txtListAlamat)
        val txtListTarifDaya : TextView = v.findViewById(R.id.txtListTarifDaya)
        val txtListGdTiang : TextView = v.findViewById(R.id.txtListGdTiang)
        val txtListFakm : TextView = v.findViewById(R.id.txtListFakm)
        val txtListlat : TextView = v.findViewById(R.id.txtListlat)
        val txtListlng : TextView = v.findViewById(R.id.txtListlng)
        val txtListnometer : TextView = v.findViewById(R.id.txtListnometer)
        val txtListthbuat : TextView = v.findViewById(R.id.txtListthbuat)

        // The lookup by position assumes position is below getCount; the list is read again for
        // every field.
        txtListIdpel.setText(mDataList.get(position).idpel)
        txtListNama.setText(mDataList.get(position).nama)
        txtListAlamat.setText(mDataList.get(position).alamat)
        txtListTarifDaya.setText(mDataList.get(position).tarifdaya)
        txtListGdTiang.setText(mDataList.get(position).gardutiang)
        // Only fakm gets a label, so fakm "2" shows as "FX = 2".
        txtListFakm.setText("FX = " +mDataList.get(position).fakm)
        txtListlat.setText(mDataList.get(position).lat)
        txtListlng.setText(mDataList.get(position).lng)
        txtListnometer.setText(mDataList.get(position).nometer)
        txtListthbuat.setText(mDataList.get(position).thbuat)

        return v
    }

    override fun getItem(position: Int): Any {
        return mDataList.get(position)
    }

    /**
     * Ids are just positions, so an item's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }
}
