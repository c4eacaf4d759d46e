/*
 * Wraps a tag's name in a Bundle under "tag_name", the same key ItemNews uses for its category
 * label.
 */
package com.tormevia.nmg.widget

import android.os.Bundle

import com.tormevia.nmg.model.CategoryData

object ItemNewsTagBundleMapper: (CategoryData) -> Bundle {
  override fun invoke(categoryData: CategoryData): Bundle {
    return Bundle().apply {
      putString("tag_name", categoryData.name)
    }
  }
}
