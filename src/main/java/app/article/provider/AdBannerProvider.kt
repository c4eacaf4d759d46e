/*
 * Renders a Google Ad Manager banner as a row in the article detail list, with an optional caption
 * row driven by the stored ad options. convert builds an AdManagerAdView, or reuses the one cached
 * on the item. It stores the view back on the item so later binds show the same loaded ad. It
 * rebuilds the row's children on every bind because the holder's LinearLayout is recycled. The
 * options are read once per bind and decide the extra targeting keys, the caption, the colors and
 * the margins.
 */
package app.article.provider

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util.dpToPx
import app.util.addTagTargeting
import app.util.addWordingVersionTargeting
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.vmodel.NewsArticleVModel

class AdBannerProvider : BaseItemProvider<Any>() {
    override fun convert(holder: BaseViewHolder, _item: Any) {
        // The cast throws ClassCastException for any item that is not a NewsArticleVModel. A
        // payload that is not a NewsDetail leaves the row untouched.
        val item = _item as NewsArticleVModel
        val data = item.payload
        if (data is NewsDetail) {
            holder.itemView?.let { root ->
                if (root is LinearLayout) {
                    val options = NmgApplication.instance.preferences.adOption

                    // A cached view is first detached from its old parent, because Android will
                    // not add a view that already has one. Only a newly created view sends an ad
                    // request, so rebinding does not reload the ad.
                    val adView =
                        if (item.adView != null) {
                            //remove from parent
                            item.adView!!.also{
                                val parent = it.parent
                                (parent as? ViewGroup)?.run {
                                    removeView(it)
                                }
                            }

                        } else {
                            AdManagerAdView(root.context).also {

                                it.adUnitId = it.context.getString(R.string.ad_unit_id_related_post_banner)
                                // With no related_articles_ad the standard banner size is used.
                                // Otherwise its width and height become the only accepted size,
                                // e.g. 300 and 250 give a 300x250 slot.
                                if (data.related_articles_ad == null) it.setAdSize(AdSize.BANNER)
                                else it.setAdSizes(AdSize(data.related_articles_ad!!.width, data.related_articles_ad!!.height))

                                    // Category targeting uses the id of the first category. With
                                    // no category, Kotlin's toString on null sends the text
                                    // "null". Tags, and wording and version when options exist,
                                    // are added through the builder extensions.
                                    it.loadAd(
                                        AdManagerAdRequest.Builder().also { builder ->
                                            builder.addCustomTargeting(
                                                "category",
                                                data.category?.firstOrNull()?.id.toString()
                                            )
                                            builder.addTagTargeting(item.tags)
                                            if (options != null) {
                                                builder.addWordingVersionTargeting(
                                                    options.wording,
                                                    options.version
                                                )
                                            }
                                        }.build()

                                    )
                                // Only the server-sized ad gets explicit pixel params, converted
                                // with dpToPx. The standard banner gets default params when it is
                                // added to the root.
                                if (data.related_articles_ad != null)
                                    it.layoutParams = LinearLayout.LayoutParams(data.related_articles_ad!!.width.dpToPx().toInt(),data.related_articles_ad!!.height.dpToPx().toInt())


                            }
                        }
                    item.adView=adView
                    // Clears what the previous item left in this recycled row before the ad is
                    // added.
                    root.removeAllViews()
                    root.addView(adView)
                    if (options != null) {
                        //add text
                        val textView=TextView((holder.itemView.context)).also{ tv->
                            tv.text=options.wording
                            tv.gravity=Gravity.CENTER_HORIZONTAL
                            // Color.parseColor throws IllegalArgumentException unless style and
                            // backgroundColor are valid color strings.
                            tv.setTextColor(Color.parseColor(options.style))
                            val layout=LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                            layout.setMargins(0,options.topPadding,0,options.bottomPadding)

                            tv.layoutParams=layout
                            root.setBackgroundColor(Color.parseColor(options.backgroundColor))

                        }
                        (adView.layoutParams as LinearLayout.LayoutParams).apply {
                            // The cast holds because addView gave the ad LinearLayout params if it
                            // had none. topPadding sets both this margin and the caption's top
                            // margin.
                            topMargin=options.topPadding
                        }
                        root.addView(textView)
                        // Vertical orientation stacks the caption below the ad, in the order they
                        // were added.
                        root.orientation=LinearLayout.VERTICAL
                    }

                    root.layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.MATCH_PARENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT
                    )
                }
            }

        }
    }

    /**
     * The provider adapter routes items of this view type here, so no other provider registered
     * with it may use this value.
     */
    override val itemViewType: Int
        get() {
            return 16
        }

    /**
     * The row is built in code, so layoutId is not inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LinearLayout(parent.context).also {
            it.gravity = Gravity.CENTER_HORIZONTAL
        })
    }

    override val layoutId: Int
        get() {
            return 0
        }

}
