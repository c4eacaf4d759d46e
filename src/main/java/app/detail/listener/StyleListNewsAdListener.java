/*
 * Ad listener for an item in a styled news list. After an ad loads, it swaps in a new word view
 * built from the Options and the ad view's id, stores it on the NewsData and adds it to the item's
 * rl_ad_view container. The container gets the options' padding and background. It does nothing
 * unless it is enabled and options are present.
 */
package app.detail.listener;

import android.widget.RelativeLayout;

import app.util.AppUtilsKt;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tormevia.nmg.R;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.Options;
import com.tormevia.nmg.widget.ItemStyleListNews;

public final class StyleListNewsAdListener extends AdListener {

    public final boolean enabled;
    public final Options options;
    public final NewsData data;
    public final ItemStyleListNews newsView;
    public final AdManagerAdView adView;

    public StyleListNewsAdListener(
            boolean enabled,
            Options options,
            NewsData data,
            ItemStyleListNews newsView,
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
            // Kept on the data object as well as added to the layout.
            // The word view that an earlier load added goes first.
            ((RelativeLayout) newsView.findViewById(R.id.rl_ad_view)).removeView(data.getWordView());
            // The old view has to be removed first; once this setter replaces the reference, there
            // is no handle left for removing it.
            data.setWordView(
                    AppUtilsKt.createWordView(
                            newsView.getMContext(),
                            options.getTopPadding(),
                            adView.getId(),
                            options.getBackgroundColor(),
                            options.getStyle(),
                            options.getWording()
                    )
            );

            RelativeLayout adLayout = newsView.findViewById(R.id.rl_ad_view);
            // The container is styled before the new view goes in, using the same top padding and
            // background colour passed to the view.
            AppUtilsKt.styleAdContainer(adLayout, options.getTopPadding(), options.getBottomPadding(), options.getBackgroundColor());
            adLayout.addView(data.getWordView());
        }
    }

}
