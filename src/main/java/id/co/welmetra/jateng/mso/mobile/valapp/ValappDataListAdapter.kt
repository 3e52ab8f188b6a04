/*
 * Builds one list row for each ValappDaftarData in the list given at construction. Each getView
 * call inflates item_data_list_valapp anew, ignoring convertView, and copies the item's seven
 * getter values into its text views. A row whose validation date text is anything but "-" gets an
 * opaque yellow layValidasi background. Unlike ValappCariListAdapter, it has no coordinates view.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import id.co.welmetra.jateng.mso.mobile.R

class ValappDataListAdapter (val mContext: Context,
                            val mDataList: List<ValappDaftarData>
) : BaseAdapter(){
    override fun getCount(): Int {
        return mDataList.size
    }

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    /**
     * The position is used as the ID, so IDs are not stable across changes to the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val layoutInfalter = View.inflate(mContext, R.layout.item_data_list_valapp, null)

        // Unchecked casts throw while binding if the layout lacks one of these IDs or the view has
        // another type.
        val idpel = layoutInfalter.findViewById<View>(R.id.txtListIdpel) as TextView
        val nama = layoutInfalter.findViewById<View>(R.id.txtListNama) as TextView
        val alamat = layoutInfalter.findViewById<View>(R.id.txtListAlamat) as TextView
        val daya = layoutInfalter.findViewById<View>(R.id.txtListTarifDaya) as TextView
        val fx = layoutInfalter.findViewById<View>(R.id.txtListFx) as TextView
        val tglValidasi = layoutInfalter.findViewById<View>(R.id.txtListTglValidasi) as TextView
        val userValidasi = layoutInfalter.findViewById<View>(R.id.txtListUserValidasi) as TextView
        val lay = layoutInfalter.findViewById<View>(R.id.layValidasi) as LinearLayout

        idpel.text = mDataList[position].getIdpel()
        nama.text = mDataList[position].getNama()
        alamat.text = mDataList[position].getAlamat()
        daya.text = mDataList[position].getTarifdaya()
        // Example: getFakm() returning "0.85" gives "FX = 0.85".
        fx.text = "FX = " + mDataList[position].getFakm()
        tglValidasi.text = mDataList[position].getTglValidasi()
        userValidasi.text = mDataList[position].getUserValidasi()
        // highlight entries that already have a validation date
        if("-" != mDataList[position].getTglValidasi()) lay.setBackgroundColor(0xffffff00.toInt())

        return layoutInfalter
    }
}
