package com.tormevia.nmg.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.links.TimeAgoKt
import app.util.requestManager
import app.util.wordingScreen
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.Options
import com.tormevia.nmg.model.Target
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.utils.AdManager

/**
 * Binds a video row (ItemVideo, ItemStyleListVideo): an "ad" item shows its banner with the wording
 * listener from [adListener] (kept on the item, so a rebind reuses it), any other the video card.
 * Returns whether the item was an ad.
 */
fun ViewGroup.bindVideoRow(item: VideoData, adUnitId: String, screenName: String?, adListener: (Boolean, Options?, AdManagerAdView) -> AdListener): Boolean {
    val isAd = item.item_type == "ad"
    val adLayout = findViewById<RelativeLayout>(R.id.rl_ad_view)
    adLayout.visibility = if (isAd) View.VISIBLE else View.GONE
    findViewById<View>(R.id.ll_video_card).visibility = if (isAd) View.GONE else View.VISIBLE
    if (!isAd) {
        context.requestManager().load(item.thumbnail).into(findViewById<ImageView>(R.id.iv_video_bg))
        findViewById<TextView>(R.id.tv_video_title).text = item.title
        findViewById<TextView>(R.id.tv_video_time).text = TimeAgoKt.formatTimeAgo(item.published_time)
        return false
    }
    adLayout.showAdBanner(item.publisherAdView, { item.publisherAdView = it }, item.width, item.height, item.targets, item.wordView, adUnitId, screenName, adListener)
    return true
}

/**
 * Shows a list row's banner in this ad container: the ad view cached on the row's item ([cached], or a new
 * one loaded with the item's size and targeting and handed to [keep]), then its wording label if it has one.
 */
fun RelativeLayout.showAdBanner(
    cached: AdManagerAdView?, keep: (AdManagerAdView) -> Unit, width: Int, height: Int, targets: List<Target>?,
    wordView: View?, adUnitId: String, screenName: String?, adListener: (Boolean, Options?, AdManagerAdView) -> AdListener,
) {
    val adView = cached ?: AdManagerAdView(context).also {
        keep(it)
        it.id = View.generateViewId()
        val options = NmgApplication.instance.preferences.adOption
        it.adListener = adListener(options != null, options, it)
        it.setAdSizes(AdSize(width, height))
        it.adUnitId = adUnitId
        it.loadAd(AdManager.buildAdRequest().apply {
            targets?.forEach { t -> addCustomTargeting(t.key, t.value) }
            wordingScreen(screenName)
        }.build())
    }
    (adView.parent as? ViewGroup)?.removeView(adView)
    (wordView?.parent as? ViewGroup)?.removeView(wordView)
    removeAllViews()
    addView(adView)
    wordView?.let { addView(it) }
}
