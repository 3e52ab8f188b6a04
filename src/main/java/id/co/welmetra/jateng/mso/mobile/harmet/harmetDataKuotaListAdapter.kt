/*
 * Shows harmetDaftarData items in a list where each row has a checkbox bound to the item's checked
 * flag. getView builds a row from the item at a position, and cek flips that item's flag in place.
 * getUnCek and getCek then split the list into checked and unchecked keys of the form nohar|idpel.
 * The adapter keeps a reference to the list rather than a copy, so flag changes show up in any
 * other holder of the same items.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class harmetDataKuotaListAdapter(val mContext: Context, val mDataList: List<harmetDaftarData>) : BaseAdapter(){

    /**
     * A single holder is shared by every row, and each getView call overwrites its fields, so
     * between calls it points at the views of the last row built.
     */
    var holder: ViewHolder = ViewHolder()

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
        // convertView is not reused, so each call inflates and returns a new row view.
        val v = View.inflate(mContext, R.layout.item_data_kuota_list, null)

        holder.txtNohar = v.findViewById(R.id.txtKuoNoHar) as TextView
        holder.txtIdpel = v.findViewById(R.id.txtKuoIdpel) as TextView
        holder.txtNama = v.findViewById(R.id.txtKuoNama) as TextView
        holder.txtAlamat = v.findViewById(R.id.txtKuoAlamat) as TextView
        holder.txtTarifDaya = v.findViewById(R.id.txtKuoTarifDaya) as TextView
        holder.txtgardutiang = v.findViewById(R.id.txtKuoGdTiang) as TextView
        holder.txtfakm = v.findViewById(R.id.txtKuoFakx) as TextView
        holder.txtnometer = v.findViewById(R.id.txtKuoNometer) as TextView
        holder.txtNometerBR = v.findViewById(R.id.txtKuoNometerBR) as TextView
        holder.cekNoHar = v.findViewById(R.id.cekNoHar) as CheckBox

        holder.txtNohar!!.text = mDataList[position].nohar
        holder.txtIdpel!!.text = mDataList[position].idpel
        holder.txtNama!!.text = mDataList[position].nama
        holder.txtAlamat!!.text = mDataList[position].alamat
        holder.txtTarifDaya!!.text = mDataList[position].tarifdaya
        holder.txtgardutiang!!.text = mDataList[position].gardutiang
        holder.txtfakm!!.text = "FX = " + mDataList[position].fakm
        holder.txtnometer!!.text = mDataList[position].nometer
        holder.txtNometerBR!!.text = mDataList[position].nometerbr
        // The checkbox mirrors the stored flag, no listener is attached here, and cek is what
        // toggles the flag.
        holder.cekNoHar!!.isChecked = mDataList[position].checked


        return v
    }

    /**
     * Flips the flag of the item at position in place and returns the same list typed as Any; a
     * position out of range throws IndexOutOfBoundsException.
     */
    fun cek(position: Int): Any {
        mDataList[position].checked = !mDataList[position].checked
        return mDataList
    }

    /**
     * Collects the items whose checked flag is true as nohar|idpel, so nohar A1 and idpel 123 give
     * A1|123, and an empty list gives an empty result.
     */
    fun getUnCek(): Any {
        val nohar = java.util.ArrayList<String>()
        for (i in mDataList.indices) {
            if (mDataList[i].checked) {
                nohar.add(mDataList[i].nohar + "|" + mDataList[i].idpel)
            }
        }
        return nohar
    }

    /**
     * Collects the items whose checked flag is false, in the same nohar|idpel form and in list
     * order.
     */
    fun getCek(): Any {
        val nohar = java.util.ArrayList<String>()
        for (i in mDataList.indices) {
            if (!mDataList[i].checked) {
                nohar.add(mDataList[i].nohar + "|" + mDataList[i].idpel)
            }
        }
        return nohar
    }

    class ViewHolder {
        var txtNohar: TextView? = null
        var txtIdpel: TextView? = null
        var txtNama: TextView? = null
        var txtAlamat: TextView? = null
        var txtTarifDaya: TextView? = null
        var txtgardutiang: TextView? = null
        var txtfakm: TextView? = null
        var txtnometer: TextView? = null
        var txtNometerBR: TextView? = null
        var cekNoHar: CheckBox? = null
    }
}
