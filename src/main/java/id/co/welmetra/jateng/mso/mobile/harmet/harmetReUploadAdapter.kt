/*
 * Shows one row per harmetDataReUpload item, with its number, id, name and address, and whether
 * each of its two photos is present. A row's position in the list is also used as its item id.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class harmetReUploadAdapter(val mContext: Context, val mDataList: List<harmetDataReUpload>) :
        BaseAdapter() {

    override fun getCount(): Int {
        return mDataList.size
    }

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val rowView: View

        // A new view is inflated on every call and convertView is not reused, so each row is built
        // from scratch.
        rowView = View.inflate(mContext, R.layout.item_data_reupload, null)

        val txtReupNohar = rowView.findViewById(R.id.txtReupNohar) as TextView
        val txtReupIdpel = rowView.findViewById(R.id.txtReupIdpel) as TextView
        val txtReupNama = rowView.findViewById(R.id.txtReupNama) as TextView
        val txtReupAlamat = rowView.findViewById(R.id.txtReupAlamat) as TextView
        val txtReupfoto1 = rowView.findViewById(R.id.txtReupfoto1) as TextView
        val txtReupfoto2 = rowView.findViewById(R.id.txtReupfoto2) as TextView

        txtReupNohar.text = mDataList[position].nohar
        txtReupIdpel.text = mDataList[position].idpel
        txtReupNama.text = mDataList[position].nama
        txtReupAlamat.text = mDataList[position].alamat
        // A photo counts as present unless its value is "0" or empty, so "0" shows "Tidak ada".
        if (mDataList[position].foto1 != "0" && mDataList[position].foto1 != "" ) {
            txtReupfoto1.text = "Foto 1 : Ada"
        } else {
            txtReupfoto1.text = "Foto 1 : Tidak ada"

        }
        if (mDataList[position].foto2 != "0" && mDataList[position].foto2 != "" ) {
            txtReupfoto2.text = "Foto 2 : Ada"

        } else {
            txtReupfoto2.text = "Foto 2 : Tidak ada"

        }

        return rowView
    }

}
