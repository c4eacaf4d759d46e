/*
 * Shows a tag row's text as its name prefixed with "#", so "news" becomes "#news".
 */
package com.tormevia.nmg.widget

import android.view.View
import android.widget.TextView

import com.tormevia.nmg.R
import com.tormevia.nmg.model.CategoryData

object ItemNewsTagBinder: (View, CategoryData, Int) -> Unit {
  override fun invoke(itemView: View, itemData: CategoryData, position: Int) {
    itemView.findViewById<TextView>(R.id.tv_tag).text = "#${itemData.name}"
  }
}
