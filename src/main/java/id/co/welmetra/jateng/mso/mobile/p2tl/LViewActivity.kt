/*
 * Shows a ListView of lines typed into a text field and appended with the add button. The
 * ArrayAdapter reads straight from itemList, so adding to that list and then calling
 * notifyDataSetChanged makes the new line appear.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import id.co.welmetra.jateng.mso.mobile.R

class LViewActivity : AppCompatActivity() {

    var adapter: ArrayAdapter<String>? = null
    var editText: EditText? = null
    var itemList: ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_lview)

        itemList = ArrayList(arrayOf("").asList())

        adapter = ArrayAdapter(this, R.layout.list_item, R.id.txtview, itemList!!)

        val listView = findViewById(R.id.list) as ListView
        listView.adapter = adapter

        // The adapter was built on itemList, so this also removes the placeholder empty string
        // from it and the list starts empty.
        adapter?.clear()

        findViewById<Button>(R.id.btAdd).setOnClickListener {
            val text = findViewById<EditText>(R.id.txtInput)
            val s = text.text.toString()
            // An empty field still adds a blank line.
            itemList?.add(s)
            adapter?.notifyDataSetChanged()

            val text2 = findViewById<EditText>(R.id.txtInput)
            text2.text.clear()
        }
    }
}
