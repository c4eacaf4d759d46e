/*
 * Binds an inline article image with an optional caption. Glide is asked for a 200-pixel-wide
 * bitmap when the content's dimensions are known. In that case the view itself is stretched to the
 * screen width minus padding, keeping the source aspect ratio. A tap opens the content's link
 * through handleLinkClick when one exists. Otherwise it goes to the ImageClickListener given to
 * the constructor.
 */
package app.article.provider

import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.requestManager
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.jetsonews.R
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.utils.handleLinkClick
import com.tormevia.nmg.utils.horizontalPadding

class ArticleImageProvider(val imageClickListener: ImageClickListener?) :
    BaseItemProvider<Any>() {
    override val itemViewType: Int
        get() {
            return 4
        }

    /**
     * Unlike the other providers here, this row is inflated from a layout, which must contain the
     * iv and tvCaption views.
     */
    override val layoutId: Int
        get() {
            return R.layout.layout_article_image
        }

    override fun convert(holder: BaseViewHolder, _item: Any) {
        val item = _item as NewsArticleVModel
        val data = item.payload as Content
        holder.itemView?.let { root ->
            val image = root.findViewById<ImageView>(R.id.iv)
            val tvCaption = root.findViewById<TextView>(R.id.tvCaption)

            image?.setOnClickListener { v ->
                handleImageClick(data, root, this, item, v)
            }
            val property = data.properties
            val builder = image.context.requestManager()
                .load(property?.url).priority(Priority.LOW)
            // Request a 200px wide image when the content size is known
            if (property != null && property.width > 0 && property.height > 0) {
                // Keeps the aspect ratio at 200 px wide, e.g. 1000x600 gives a scale of 0.2, maxH
                // 120 and a request of 200x120.
                val scale = 200f / property.width
                val maxH = (property.height * scale).toInt()
                builder.override(200, maxH)
            } else {
                // With unknown or zero dimensions no size override is set. The bitmap skips the
                // memory cache and uses the automatic disk cache strategy.
                builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            }
            builder.into(image)

            if (property != null && property.width > 0 && property.height > 0) {
                val metrics = DisplayMetrics()
                val wm =
                    holder.itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay.getMetrics(metrics)
                // e.g. with a 1080 px screen and horizontalPadding 32, width is 1016 and the
                // 1000x600 image gets 600 * 1016 / 1000 = 609 px of height.
                val width = metrics.widthPixels - horizontalPadding * 2
                val height = property.height
                image.layoutParams =
                    LinearLayout.LayoutParams(
                        width,
                        (height * width * 1f / property.width).toInt()
                    )

            }


            // The caption shows only when non-empty, and is hidden otherwise so a recycled row
            // loses the old one.
            if (!TextUtils.isEmpty(property?.caption)) {
                tvCaption.visibility = View.VISIBLE
                tvCaption.text = property?.caption
            } else {
                tvCaption.visibility = View.GONE
            }
            root.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            ).apply {
                // These margins equal the padding subtracted from the width above, so the
                // stretched image fits between them.
                rightMargin = horizontalPadding
                leftMargin = horizontalPadding
            }

        }
    }



    /**
     * Receives the tapped content and the article's newsId when the content has no link.
     */
    interface ImageClickListener {
        fun onImageClick(content: Content, newsId: String)
    }

    companion object {
        private fun handleImageClick(
            item: Content,
            root: View,
            provider: ArticleImageProvider,
            data: NewsArticleVModel,
            it: View?
        ) {
            if (!TextUtils.isEmpty(item.link)) {
                handleLinkClick(item.link!!, root.context, null)
            } else {
                // data.newsId!! throws when the item has no news id.
                provider.imageClickListener?.onImageClick(item, data.newsId!!)
            }
        }
    }
}
