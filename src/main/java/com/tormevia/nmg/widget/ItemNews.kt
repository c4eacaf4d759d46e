package com.tormevia.nmg.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.TagListActivity
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.model.titleForSharing
import com.tormevia.nmg.utils.LotameHelper
import app.links.ShareHelper
import app.links.NewsUrlKt.buildNewsUrl
import app.ui.AppUiKt.inflateInto
import kotlinx.android.synthetic.main.item_news.view.*

import org.greenrobot.eventbus.EventBus

class ItemNews(
  val mContext: Context,
  attrs: AttributeSet?,
): FrameLayout(mContext, attrs) {

  init {
    inflateInto(this, R.layout.item_news)

    normal_view.setClickable(false)
    normal_view.setLayoutBackground(0xFFFFFFFF.toInt())
  }

  fun shareNews(itemData: NewsData,
                categoryName: String,
                view: View,
  ) {
    context?.let {
      ShareHelper.instance.share(it,
        itemData.universal_url,
        itemData.id.toString(),
        itemData.post_id.toString(),
        itemData.title,
        buildNewsUrl(itemData),
        titleForSharing(itemData),
        "/%s".format(categoryName))
      LotameHelper.getInstance().trackShare(itemData.website, itemData.category.map { it.name })
    }
  }

  fun openFirstCategory(itemData: NewsData,
                        view: View,
  ) {
    EventBus.getDefault().post(NmgMessageEvent.HomePageInteracted())

    TagListActivity.start(mContext, itemData.category.first().id, tv_news_cat.text.toString(), "category")
  }
}
