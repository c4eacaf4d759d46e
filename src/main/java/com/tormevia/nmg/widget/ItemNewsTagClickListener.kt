/*
 * Opens TagListActivity for the tapped tag with type "tag", using the row's context, then posts
 * HomePageInteracted. This is the reverse of the order in ItemNews.openFirstCategory.
 */
package com.tormevia.nmg.widget

import android.view.View

import com.tormevia.nmg.activity.TagListActivity
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.NmgMessageEvent

import org.greenrobot.eventbus.EventBus

class ItemNewsTagClickListener(private val news: ItemNews): (View, CategoryData) -> Unit {
  override fun invoke(view: View, itemData: CategoryData) {
    TagListActivity.start(news.mContext, itemData.id, itemData.name, "tag")
    EventBus.getDefault().post(NmgMessageEvent.HomePageInteracted())
  }
}
