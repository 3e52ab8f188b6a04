/*
 * Backs an Android list of approval records. getCount reports the list size, and getView builds
 * each row from item_data_approval_list, filling its text views from the record at that position.
 * getItem returns the record itself, and getItemId uses the position as the id. The adapter only
 * reads the list, so the caller must notify it when records change.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class YantekDataListAproAdapter(val mContext: Context, val mDataList: List<YantekDaftarDataApro> ) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // A new row is inflated on every call instead of reusing convertView, and the null root
        // means the row is not attached to parent.
        val view : View = View.inflate(mContext, R.layout.item_data_approval_list, null)

        val tvIdLapor : TextView = view.findViewById(R.id.txtListIdLaporAP)
        val tvIdpel : TextView = view.findViewById(R.id.txtListIdpelAP)
        val tvNama : TextView = view.findViewById(R.id.txtListNamaAP)
        val tvAlamat : TextView = view.findViewById(R.id.txtListAlamatAP)
        val tvTarifDaya : TextView = view.findViewById(R.id.txtListTarifDayaAP)
        val tvNometer : TextView = view.findViewById(R.id.txtListNOMeterAP)
        val tvPetugas : TextView = view.findViewById(R.id.txtListPetugasAP)
        val tvSebab : TextView = view.findViewById(R.id.txtListSebabAP)

        val tvKet : TextView = view.findViewById(R.id.txtListKetAP)

        val tvTglBuat : TextView = view.findViewById(R.id.txtListtglBuatAP)

        // Each field goes to its matching view, and a position outside the list throws
        // IndexOutOfBoundsException.
        tvIdLapor.text = mDataList[position].idlapor
        tvIdpel.text = mDataList[position].idpel
        tvNama.text = mDataList[position].nama
        tvAlamat.text = mDataList[position].alamat
        tvTarifDaya.text = mDataList[position].tarifdaya
        tvNometer.text = mDataList[position].nometer
        tvPetugas.text = mDataList[position].petugas
        tvSebab.text = mDataList[position].sebab
        tvKet.text = mDataList[position].ket
        tvTglBuat.text = mDataList[position].tglbuat

        return view

    }

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the position itself, so the third row gets id 2.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }
}
