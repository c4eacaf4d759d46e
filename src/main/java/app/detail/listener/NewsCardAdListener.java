/*
 * Ad listener for a news card. When an ad loads, the listener is enabled and options are present,
 * it builds a word view from the options and the ad view's id. It stores that view on the NewsData
 * and adds it to the card's rl_ad_view layout.
 */
package app.detail.listener;

import android.widget.RelativeLayout;

import app.util.AppUtilsKt;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tormevia.nmg.R;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.Options;
import com.tormevia.nmg.widget.ItemNews;

public final class NewsCardAdListener extends AdListener {

    public final boolean enabled;
    public final Options options;
    public final NewsData data;
    public final ItemNews newsView;
    public final AdManagerAdView adView;

    public NewsCardAdListener(
            boolean enabled,
            Options options,
            NewsData data,
            ItemNews newsView,
            AdManagerAdView adView
    ) {
        this.enabled = enabled;
        this.options = options;
        this.data = data;
        this.newsView = newsView;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (enabled && options != null) {
            // This replaces any word view the data held before.
            data.setWordView(
                    AppUtilsKt.createWordView(
                            newsView.getMContext(),
                            options == null ? null : options.getTopPadding(),
                            adView.getId(),
                            options == null ? null : options.getBackgroundColor(),
                            options == null ? null : options.getStyle(),
                            options == null ? null : options.getWording()
                    )
            );

            RelativeLayout adLayout = newsView.findViewById(R.id.rl_ad_view);
            // The view is added after it is stored, so the data object and the layout hold the
            // same view.
            adLayout.addView(data.getWordView());
        }
    }

}
