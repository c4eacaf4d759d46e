/*
 * A feed row that shows either an ad banner or a news card, chosen per item in bindItem. The card
 * path loads the image, title, relative time and first category. It also wires a share button and
 * a horizontal tag list whose rows use ItemNewsTagBinder, ItemNewsTagBundleMapper and
 * ItemNewsTagClickListener. Both the category label and each tag post HomePageInteracted on the
 * EventBus and then open TagListActivity, with type "category" or "tag".
 */
package com.tormevia.nmg.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.mainImage
import app.detail.listener.NewsCardAdListener
import app.links.TimeAgoKt
import app.news.LoadMoreAdapter
import app.util.requestManager
import app.util.setClickListener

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
    // 0xFFFFFFFF is a Long literal (4294967295); toInt gives -1, which has the same bits as opaque
    // white in ARGB.
    normal_view.setLayoutBackground(0xFFFFFFFF.toInt())
  }

  /**
   * An "ad" item shows its banner (kept on the item, so a rebind reuses it); any other shows the card.
   */
  fun bindItem(itemData: NewsData, adUnitId: String, categoryName: String, screenName: String?) {
    // Only the exact type string "ad" selects the banner; every other value, including empty,
    // shows the card.
    val isAd = itemData.type == "ad"
    val adLayout = findViewById<RelativeLayout>(R.id.rl_ad_view)
    adLayout.visibility = if (isAd) View.VISIBLE else View.GONE
    normal_view.visibility = if (isAd) View.GONE else View.VISIBLE
    if (isAd) {
      // The final lambda builds a NewsCardAdListener bound to this item, this row and the banner
      // view. The early return leaves the hidden card views untouched.
      adLayout.showAdBanner(itemData.publisherAdView, { itemData.publisherAdView = it }, itemData.width, itemData.height,
        itemData.targets, itemData.wordView, adUnitId, screenName) { enabled, options, adView -> NewsCardAdListener(enabled, options, itemData, this, adView) }
      return
    }
    // Falls back to the thumbnail when mainImage() returns null.
    mContext.requestManager().load(itemData.mainImage() ?: itemData.thumbnail).into(findViewById<ImageView>(R.id.iv_news_bg))
    findViewById<TextView>(R.id.tv_news_title).text = itemData.title
    findViewById<TextView>(R.id.tv_news_time).text = TimeAgoKt.formatTimeAgo(itemData.published_time)
    // An empty category list leaves the label text null.
    tv_news_cat.text = itemData.category.firstOrNull()?.name
    // The guard keeps openFirstCategory, which calls first(), from running on an empty category
    // list.
    if (itemData.category.isNotEmpty()) {
      tv_news_cat.setClickListener(Bundle().apply { putString("tag_name", tv_news_cat.text.toString()) }) { openFirstCategory(itemData, it) }
    }
    findViewById<View>(R.id.tv_share).setClickListener { shareNews(itemData, categoryName, it) }
    // A new layout manager and adapter are set on every bind. A null tag list shows no tags.
    findViewById<RecyclerView>(R.id.rv_news_tags).apply {
      layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
      adapter = LoadMoreAdapter<CategoryData>(itemData.tags ?: emptyList()).apply {
        layoutResId = R.layout.item_tag
        itemBinder = ItemNewsTagBinder
        extrasProvider = ItemNewsTagBundleMapper
        onItemClickListener = ItemNewsTagClickListener(this@ItemNews)
      }
    }
  }

  /**
   * The category path is prefixed with a slash, so "sports" becomes "/sports". Lotame receives the
   * names of all the item's categories. Nothing happens while context is null.
   */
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

  /**
   * Posts HomePageInteracted before starting the activity. It uses the first category's id and the
   * label's displayed text, which bindItem set to that category's name.
   */
  fun openFirstCategory(itemData: NewsData,
                        view: View,
  ) {
    EventBus.getDefault().post(NmgMessageEvent.HomePageInteracted())

    TagListActivity.start(mContext, itemData.category.first().id, tv_news_cat.text.toString(), "category")
  }
}
