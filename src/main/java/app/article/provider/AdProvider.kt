/*
 * Renders the in-article banner ad row of a multi-type article list. convert takes the ad size and
 * targeting from the item's Content payload and either reuses an AdManagerAdView cached on the
 * model or builds and loads a new one. It then places that view in a LinearLayout row created in
 * code. When preferences hold an ad option, it also styles the row and adds a caption below the
 * ad. Storing the view on the model lets a rebind show the ad that is already loaded instead of
 * requesting another.
 */
package app.article.provider

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.utils.horizontalPadding
import app.article.helper.getModelPayload
import app.util.dpToPx
import app.util.addTagTargeting
import app.util.addWordingVersionTargeting

/**
 * 文章广告
 */
class AdProvider : BaseItemProvider<NewsArticleVModel>() {

    /**
     * Zero because the row is built in code in onCreateViewHolder, not inflated.
     */
    override val layoutId = 0

    /**
     * Items the adapter marks with type 1 are routed here; the other providers use 6 and 15.
     */
    override val itemViewType = 1

    override fun convert(helper: BaseViewHolder, item: NewsArticleVModel) {
        // The payload must be a non-null Content, otherwise this cast throws.
        val data = getModelPayload(helper, "helper", item, "data") as Content
        // May be null; then the caption, the background and the wording/version targeting are all
        // skipped.
        val options = NmgApplication.instance.preferences.adOption
        (helper.itemView as? LinearLayout)?.let {
            val adView: AdManagerAdView?
            if (item.adView != null) {
                adView = item.adView
                // Detach the cached ad view from its previous parent before reusing it
                (adView?.parent as? ViewGroup)?.removeView(adView)
            } else {
                adView = AdManagerAdView(it.context).apply {
                    setAdSizes(AdSize(data.width, data.height))
                    adUnitId = context.getString(R.string.ad_unit_id_inread_banner)
                    // Targets are used only when there are one or two. An empty list, a null list,
                    // or three or more entries go to the elvis branch and send only tag and
                    // wording targeting. The run block returns Unit, so the elvis branch runs only
                    // when takeIf yields null.
                    data.targets?.takeIf { targets -> targets.isNotEmpty() && targets.size < 3 }?.run {
                        if (size == 1) {
                            val entity1 = this[0]
                            val builder2 = AdManagerAdRequest.Builder()
                                .addCustomTargeting(entity1.key, entity1.value)
                            builder2.addTagTargeting(item.tags)
                            if (options != null)
                                builder2.addWordingVersionTargeting(
                                    options.wording,
                                    options.version
                                )
                            loadAd(builder2.build())
                        } else {
                            // This branch is reached only for exactly two targets.
                            val entity1 = this[0]
                            val entity2 = this[1]
                            val builder2 = AdManagerAdRequest.Builder()
                                .addCustomTargeting(entity1.key, entity1.value)
                                .addCustomTargeting(entity2.key, entity2.value)
                            builder2.addTagTargeting(item.tags)
                            if (options != null)
                                builder2.addWordingVersionTargeting(
                                    options.wording,
                                    options.version
                                )
                            loadAd(builder2.build())
                        }
                    } ?: run {
                        val builder = AdManagerAdRequest.Builder()
                        builder.addTagTargeting(item.tags)
                        if (options != null)
                            builder.addWordingVersionTargeting(
                                options.wording,
                                options.version
                            )
                        loadAd(builder.build())
                    }
                    // Width and height come from the payload in dp and are converted to pixels.
                    layoutParams = ViewGroup.MarginLayoutParams(
                        data.width.dpToPx().toInt(),
                        data.height.dpToPx().toInt()
                    )
                }
            }

            // Cached here so the next bind of this item takes the reuse branch above.
            item.adView = adView
            // A recycled row may still hold another item's ad and caption.
            it.removeAllViews()
            it.addView(adView)
            if (options != null) {
                val tv = TextView(helper.itemView.context).apply {
                    text = options.wording
                    gravity = Gravity.CENTER_HORIZONTAL
                    // Color.parseColor throws on a malformed colour string; the same applies to
                    // the background below.
                    setTextColor(Color.parseColor(options.style))
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            0,
                            options.topPadding,
                            0,
                            options.bottomPadding
                        )
                    }
                }

                helper.itemView.setBackgroundColor(Color.parseColor(options.backgroundColor))
                (adView?.layoutParams as LinearLayout.LayoutParams).apply {
                    this.topMargin = options.topPadding
                }
                it.addView(tv)
                // Vertical orientation stacks the caption under the ad instead of beside it.
                it.orientation = LinearLayout.VERTICAL
            }

            // Row params are replaced on each bind so the side margins always equal
            // horizontalPadding.
            it.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = horizontalPadding
                leftMargin = horizontalPadding
            }
        }
    }

    /**
     * The row centres its children horizontally, which keeps a narrower ad in the middle.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LinearLayout(parent.context).apply { gravity = Gravity.CENTER_HORIZONTAL })
}
