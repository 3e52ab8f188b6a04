/*
 * Feeds a list view with one row per offline AMR record: getCount sizes the list from mDataList,
 * and getView inflates a row layout for a position and copies that record's fields into its text
 * views.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.R.id as ViewId

/**
 * The adapter only reads mDataList by index and never changes it, so each row position equals the
 * record's list index.
 */
class AMRDataOfflineListAdapter (val mContext: Context, val mDataList : List<AMRDaftarDataOfflen>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val cView = View.inflate(mContext, R.layout.item_data_list_amrofflen, null)

        val txtNoHar = cView.findViewById(ViewId.txtListNoHAR) as TextView
        val txtIdpel = cView.findViewById(ViewId.txtListIdpel) as TextView
        val txtNometer = cView.findViewById(ViewId.txtListNometer) as TextView
        val txtNama = cView.findViewById(ViewId.txtListNama) as TextView
        val txtAlamat = cView.findViewById(ViewId.txtListAlamat) as TextView
        val txtTarifDaya = cView.findViewById(ViewId.txtListTarifDaya) as TextView
        val txtGdTiang = cView.findViewById(ViewId.txtListGdTiang) as TextView
        val txtFakx = cView.findViewById(ViewId.txtListFakx) as TextView
        val txtUpload = cView.findViewById(ViewId.txtUpload) as TextView

        txtNoHar.text = mDataList[position].nohar
        txtIdpel.text = mDataList[position].idpel
        // The meter number gets a "/ " prefix, so a value of 123 shows as "/ 123".
        txtNometer.text = "/ "+mDataList[position].nometer
        txtNama.text = mDataList[position].nama
        txtAlamat.text = mDataList[position].alamat
        txtTarifDaya.text = mDataList[position].tarifdaya
        txtGdTiang.text = mDataList[position].gdtiang
        // Labels the fakm value, so 2 shows as "FX = 2".
        txtFakx.text = "FX = "+mDataList[position].fakm
        txtUpload.text = mDataList[position].sync

        return cView
    }

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    /**
     * Row IDs are the positions themselves, so position 3 has ID 3; no record field is used.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }
}
