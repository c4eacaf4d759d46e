/*
 * Supplies the tag views for a FlowLayout from a list of strings, inflating item_tag for each
 * entry and showing it with a leading "#".
 */
package app.news

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tormevia.jetsonews.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class TagFlowAdapter(list: MutableList<String>) : TagAdapter<String>(list) {

    override fun getView(parent: FlowLayout, position: Int, t: String): View {
        val context = parent.context
        return LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false).apply {
            // The cast assumes item_tag's root view is a TextView; if it is not, it throws.
            this as TextView
            this.text = "#${t}"
        }
    }
}
