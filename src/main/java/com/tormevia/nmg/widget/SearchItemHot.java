package com.tormevia.nmg.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tormevia.jetsonews.R;
import com.tormevia.nmg.activity.NewsDetailActivity;
import com.tormevia.nmg.utils.TrackingManager;

import app.ui.AppUiKt;

public final class SearchItemHot extends FrameLayout {
    public final Context context;

    public SearchItemHot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        AppUiKt.inflateInto(this, R.layout.item_search_hot);
    }

    /**
     * Logs hot_article_select under "/search" with the row position as a string before opening the
     * article. An empty title is passed.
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
}
