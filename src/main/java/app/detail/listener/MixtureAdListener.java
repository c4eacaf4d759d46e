/*
 * Ad listener for an item in a mixture list. When an ad loads, the listener is enabled and options
 * are present, it builds a word view from the Options padding, colour, style and wording and from
 * the ad view's id. It keeps that view on the MixtureData and puts it into the item's rl_ad_view
 * layout, which gets the same padding and background. When disabled or without options, nothing
 * happens.
 */
package app.detail.listener;

import android.widget.RelativeLayout;

import app.util.AppUtilsKt;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tormevia.nmg.R;
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.Options;
import com.tormevia.nmg.widget.ItemStyleListNews;

public final class MixtureAdListener extends AdListener {

    public final boolean enabled;
    public final Options options;
    public final MixtureData data;
    public final ItemStyleListNews newsView;
    public final AdManagerAdView adView;

    public MixtureAdListener(
            boolean enabled,
            Options options,
            MixtureData data,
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
            // Stored on the data object as well as added to the layout.
            // The word view that an earlier load added goes first.
            ((RelativeLayout) newsView.findViewById(R.id.rl_ad_view)).removeView(data.getWordView());
            // The old reference has to be removed before this call overwrites it; after that, the
            // layout could no longer find it.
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
            // The top padding, bottom padding and background go on the container itself before the
            // new view is added.
            AppUtilsKt.styleAdContainer(adLayout, options.getTopPadding(), options.getBottomPadding(), options.getBackgroundColor());
            adLayout.addView(data.getWordView());
        }
    }

}
