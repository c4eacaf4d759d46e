/*
 * A row of the search screen's hot-article list. bindItem shows a rank, title and thumbnail, and
 * makes the whole row log a tracking event and then open the article in NewsDetailActivity.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevia.jetsonews.R;
import com.tormevia.nmg.activity.NewsDetailActivity;
import com.tormevia.nmg.model.HotArticle;
import com.tormevia.nmg.utils.TrackingManager;

import app.ui.AppUiKt;
import app.util.AppUtilsKt;

public final class SearchItemHot extends FrameLayout {
    public final Context context;

    public SearchItemHot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        AppUiKt.inflateInto(this, R.layout.item_search_hot);
    }

    /**
     * Tracks "hot_article_select" on page "/search" with the position as "index", then opens the
     * article by id with an empty string and 0.
     */
    public static final void onHotItemClick(int position, SearchItemHot this$0, int newsId, View view) {
        TrackingManager trackingManager = TrackingManager.instance;
        String pageViewURL = "/search";
        Bundle bundle = new Bundle();
        bundle.putString("index", String.valueOf(position));
        trackingManager.trackEvent("hot_article_select", bundle, pageViewURL);
        NewsDetailActivity.Companion companion = NewsDetailActivity.Companion;
        Context context2 = this$0.getContext();
        companion.start(context2, newsId, "", 0);
    }

    public final Context getMContext() {
        return this.context;
    }

    /**
     * The displayed rank is one-based while tracking stays zero-based, so position 0 shows "1" but
     * logs index "0".
     */
    public final void bindItem(HotArticle article, int position) {
        ((TextView) findViewById(R.id.tv_hot_index)).setText(String.valueOf(position + 1));
        ((TextView) findViewById(R.id.tv_hot_title)).setText(article.getTitle());
        AppUtilsKt.requestManager(this.context).load(article.getThumbnail()).into((ImageView) findViewById(R.id.iv_hot_image));
        AppUtilsKt.setClickListener(this, v -> onHotItemClick(position, this, article.getId(), v));
    }
}
