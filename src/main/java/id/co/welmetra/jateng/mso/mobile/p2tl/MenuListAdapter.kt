/*
 * Feeds a ListView from a list of DaftarMenu, one platform one-line row per entry showing its
 * judul, with positions indexing straight into mDataList.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.menu.DaftarMenu

/**
 * Shows each DaftarMenu's judul in one simple_list_item_1 row; callers dispatch on their own list.
 */
class MenuListAdapter(val mContext : Context, val mDataList : List<DaftarMenu>) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        // The row id is the menu's own id rather than its position, so item-click listeners get
        // that value as their id argument.
        return mDataList[position].id.toLong()
    }

    override fun getCount(): Int {
        return mDataList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused and only a missing one is inflated; text1 is set every time, so
        // a reused row never keeps an old title.
        val view: View = convertView ?: View.inflate(mContext, android.R.layout.simple_list_item_1, null)

        val txtList = view.findViewById<View>(android.R.id.text1) as TextView
        txtList.text = mDataList[position].judul

        return view
    }
}
