/*
 * Binds suggested-article rows through the row view's own bindItem with the related-post banner ad
 * unit, and opens a tapped article's detail screen.
 */
package com.tormevia.nmg.adapter.providers

import android.view.View
import app.article.provider.SuggestionListProvider
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.widget.ItemStyleListNews

/**
 * Binds one suggested article row.
 */
class SuggestionItemBinder(val provider: SuggestionListProvider) : (View, NewsData?, Int) -> Unit {
    override fun invoke(view: View, item: NewsData?, position: Int) {
        // Rows of any other view type, and null items, are left unbound.
        if (view is ItemStyleListNews && item != null) {
            view.bindItem(item, view.context.getString(R.string.ad_unit_id_related_post_banner), null)
        }
    }
}

/**
 * Opens the tapped suggestion; pageViewUrl is the article page the list belongs to.
 */
class SuggestionItemClick(
    val items: List<NewsData>,
    val pageViewUrl: String?,
    val provider: SuggestionListProvider
) : (View, NewsData?) -> Unit {
    override fun invoke(view: View, item: NewsData?) {
        // Ad items open nothing; articles open with an empty title and category 0.
        if (item != null && item.type != "ad") NewsDetailActivity.start(view.context, item.id, "", 0)
    }
}
