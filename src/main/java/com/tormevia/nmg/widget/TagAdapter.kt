/*
 * Builds one '#'-prefixed chip per CategoryData for the flow layout.
 */
package com.tormevia.nmg.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.model.CategoryData
import com.zhy.view.flowlayout.FlowLayout

/**
 * Article tag chips ("#name", layout item_tag) for a TagFlowLayout.
 */
class TagAdapter(list: List<CategoryData>) : com.zhy.view.flowlayout.TagAdapter<CategoryData>(list) {
    /**
     * Inflates without attaching, since the flow layout adds the chip itself; item_tag's root must
     * be a TextView, or the cast throws.
     */
    override fun getView(parent: FlowLayout, position: Int, t: CategoryData): View =
        (LayoutInflater.from(parent.context).inflate(R.layout.item_tag, parent, false) as TextView).apply { text = "#${t.name}" }
}
