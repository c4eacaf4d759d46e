/*
 * Renders an article's content block in code rather than from a layout resource. Each bind empties
 * the holder's FrameLayout and builds a fresh HTML text view from the cleaned-up markup. The view
 * gets body text size, black text and side margins, and link taps go to the listener when there is
 * one.
 */
package com.tormevia.nmg.adapter.providers

import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.utils.bodyTextSize
import com.tormevia.nmg.utils.createHtmlTextView
import com.tormevia.nmg.utils.horizontalPadding
import com.tormevia.nmg.utils.stripParagraphTags

/**
 * Html and author blocks of an article, as a text view with clickable links.
 */
class HtmlProvider(val listener: Listener?) : BaseItemProvider<NewsArticleVModel>() {

    /**
     * Returns true when it has handled the link; otherwise the link opens as usual.
     */
    interface Listener {
        fun onHtmlLinkClick(url: String): Boolean
    }

    override val itemViewType = 7

    /**
     * No layout resource is used, since onCreateViewHolder supplies a bare FrameLayout.
     */
    override val layoutId = 0

    override fun convert(helper: BaseViewHolder, item: NewsArticleVModel) {
        // The payload must be a Content; any other type fails the cast.
        val data = item.payload as Content
        val root = helper.itemView as FrameLayout
        // A recycled holder still holds the previous text view, so that view is removed before the
        // new one is added.
        root.removeAllViews()
        // Missing content becomes an empty string. After paragraph tags are stripped, opening and
        // closing strong, em and h3 tags are removed, so "<h3>Title</h3>" becomes "Title". Without
        // a listener the click callback returns false.
        root.addView(createHtmlTextView(root.context, stripParagraphTags(data.properties?.content ?: "")
            .replace(Regex("</?(strong|em|h3)>"), ""),
            { url -> listener?.onHtmlLinkClick(url) ?: false }, null).apply {
            textSize = bodyTextSize
            setTextColor(Color.BLACK)
        })
        root.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = horizontalPadding
            leftMargin = horizontalPadding
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(FrameLayout(parent.context))
}
