/*
 * Turns a list of drawable resource ids into icon views for an adapter-backed widget, one view per
 * id, inflated from grid_item. getCount and getItem both read arrayListImage, so its size bounds
 * the positions getView receives. getView inflates only when no view is offered for reuse, and
 * caches the ImageView in the view's tag.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import id.co.welmetra.jateng.mso.mobile.R

/**
 * context must be an Activity, because getView casts it to get its layout inflater.
 */
class MenuAdapter(var context: Context, var arrayListImage: ArrayList<Int>, var name: ArrayList<String>) : BaseAdapter() {

    class ViewHolder {
        var mImageView: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: ViewHolder
        var mconvertView = convertView
        if (mconvertView == null) {
            val layoutInflater = (context as Activity).layoutInflater
            mconvertView = layoutInflater.inflate(R.layout.grid_item, parent, false)
            holder = ViewHolder()
            holder.mImageView = mconvertView!!.findViewById(R.id.menuIcon)
            mconvertView.tag = holder
        } else {
            holder = mconvertView.tag as ViewHolder
        }


        holder.mImageView!!.setImageResource(arrayListImage[position])

        return mconvertView
    }

    override fun getItem(position: Int): Any {
        return arrayListImage[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return arrayListImage.size
    }
}
