/*
 * Adapts a list of DaftarDataSegel records to a ListView, one row per record. getCount limits the
 * positions the list asks for, and getView fills a newly inflated row from the record at that
 * position.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class DataSegelListAdapter(val mContext: Context, val mDataList: List<DaftarDataSegel>) : BaseAdapter() {
  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    // Inflates a new row on each call without using convertView.
    val view = View.inflate(mContext, R.layout.item_data_segel_list, null)
    // Each cast assumes the id exists in item_data_segel_list as a TextView, and it throws
    // otherwise.
    val txtUrut = view.findViewById(R.id.txtListUrutSG) as TextView
    val txtSegel = view.findViewById(R.id.txtListSEGEL) as TextView
    val txtNometer = view.findViewById(R.id.txtListNOMETERSG) as TextView
    val txtIdpel = view.findViewById(R.id.txtListIDPELSG) as TextView
    val txtNama = view.findViewById(R.id.txtListNamaSG) as TextView
    val txtAlamat = view.findViewById(R.id.txtListAlamatSG) as TextView
    val txtTarifDaya = view.findViewById(R.id.txtListTarifDayaSG) as TextView
    val txtJenis = view.findViewById(R.id.txtListJenisSG) as TextView
    val txtTanggal = view.findViewById(R.id.txtListTanggalSG) as TextView
    val txtNomer = view.findViewById(R.id.txtListNomerSG) as TextView

    // Each field goes into the view with the matching name, and nosegel is shown in
    // txtListNomerSG.
    txtUrut.setText(mDataList.get(position).urut)
    txtSegel.setText(mDataList.get(position).segel)
    txtNometer.setText(mDataList.get(position).nometer)
    txtIdpel.setText(mDataList.get(position).idpel)
    txtNama.setText(mDataList.get(position).nama)
    txtAlamat.setText(mDataList.get(position).alamat)
    txtTarifDaya.setText(mDataList.get(position).tarifdaya)
    txtJenis.setText(mDataList.get(position).jenis)
    txtTanggal.setText(mDataList.get(position).tanggal)
    txtNomer.setText(mDataList.get(position).nosegel)

    return view
  }

  override fun getItem(position: Int): Any {
    return this.mDataList[position]
  }

  override fun getCount(): Int {
    return this.mDataList.size;
  }

  /**
   * The position also serves as the row id, so ids change if the list changes.
   */
  override fun getItemId(position: Int): Long {
    return position.toLong()
  }
}
