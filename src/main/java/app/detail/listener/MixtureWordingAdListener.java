/*
 * Adds a wording label next to a loaded Ad Manager banner in an ItemStyleListVideo row that shows
 * a MixtureData. If the listener is enabled and has options, onAdLoaded builds the label from the
 * options and the ad view's id, keeps it on the MixtureData, styles rl_ad_view with the options'
 * padding and colour, and adds the label there.
 */
package app.detail.listener;

import android.widget.RelativeLayout;

import app.util.AppUtilsKt;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tormevia.nmg.R;
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.Options;
import com.tormevia.nmg.widget.ItemStyleListVideo;

import kotlin.jvm.internal.Intrinsics;

public final class MixtureWordingAdListener extends AdListener {
    public final boolean enabled;
    public final Options options;
    public final MixtureData data;
    public final ItemStyleListVideo video;
    public final AdManagerAdView adView;

    public MixtureWordingAdListener(boolean enabled, Options options, MixtureData data, ItemStyleListVideo itemStyleListVideo, AdManagerAdView adManagerAdView) {
        this.enabled = enabled;
        this.options = options;
        this.data = data;
        this.video = itemStyleListVideo;
        this.adView = adManagerAdView;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        super.onAdLoaded();
        // With enabled false or options null, a load changes nothing.
        if (this.enabled && this.options != null) {
            // The label is built from the options' top padding, background colour, style and
            // wording and the ad view's id; it replaces whatever label the data held before.
            this.data.setWordView(AppUtilsKt.createWordView(this.video.getMContext(), this.options == null ? null : this.options.getTopPadding(), this.adView.getId(), this.options == null ? null : this.options.getBackgroundColor(), this.options == null ? null : this.options.getStyle(), this.options == null ? null : this.options.getWording()));
            RelativeLayout relativeLayout = (RelativeLayout) this.video.findViewById(R.id.rl_ad_view);
            // Throws if the row has no rl_ad_view child, so styleAdContainer never receives null.
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "rl_ad_view");
            // Styling uses the options' top and bottom padding and background colour, and is done
            // before the label is added.
            AppUtilsKt.styleAdContainer(relativeLayout, this.options == null ? null : this.options.getTopPadding(), this.options == null ? null : this.options.getBottomPadding(), this.options == null ? null : this.options.getBackgroundColor());
            ((RelativeLayout) this.video.findViewById(R.id.rl_ad_view)).addView(this.data.getWordView());
        }
    }
}
