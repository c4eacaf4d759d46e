/*
 * Places a wording label beside an Ad Manager banner in an ItemVideo row once the banner loads. If
 * the listener is enabled and has options, onAdLoaded builds the label from the options' top
 * padding, background colour, style and wording, anchored to the ad view's id. It keeps the label
 * on the VideoData, gives the rl_ad_view container the options' padding and colour, and adds the
 * label to it.
 */
package app.detail.listener;

import android.content.Context;
import android.widget.RelativeLayout;

import app.util.AppUtilsKt;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tormevia.nmg.R;
import com.tormevia.nmg.model.Options;
import com.tormevia.nmg.model.VideoData;
import com.tormevia.nmg.widget.ItemVideo;

import kotlin.jvm.internal.Intrinsics;

public final class ItemVideoWordingAdListener extends AdListener {

    /**
     * Checked on every load together with options; when false, a load adds no label.
     */
    public final boolean enabled;

    public final Options options;

    public final VideoData data;

    public final ItemVideo video;

    public final AdManagerAdView adView;

    public ItemVideoWordingAdListener(final boolean enabled, final Options options, final VideoData data, final ItemVideo video, final AdManagerAdView adView) {
        super();
        this.enabled = enabled;
        this.options = options;
        this.data = data;
        this.video = video;
        this.adView = adView;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        super.onAdLoaded();
        // A load with enabled false or options null leaves the container and the data as they
        // were.
        if(this.enabled && this.options != null) {
            VideoData videoData = this.data;
            Context mContext = this.video.getMContext();
            Options opts = this.options;
            Integer topPadding = opts == null ? null : opts.getTopPadding();
            int id = this.adView.getId();
            opts = this.options;
            String backgroundColor = opts == null ? null : opts.getBackgroundColor();
            opts = this.options;
            String style = opts == null ? null : opts.getStyle();
            opts = this.options;
            // The word view is stored on the data before being added, so the data and the screen
            // share one instance; the one that an earlier load added goes first.
            ((RelativeLayout) this.video.findViewById(R.id.rl_ad_view)).removeView(videoData.getWordView());
            // The new label uses the options' top padding, background colour, style and wording,
            // plus the ad view's id, and replaces the label reference held by the data.
            videoData.setWordView(AppUtilsKt.createWordView(mContext, topPadding, id, backgroundColor, style, opts == null ? null : opts.getWording()));
            RelativeLayout rl_ad_view = (RelativeLayout) this.video.findViewById(R.id.rl_ad_view);
            // Throws if the ItemVideo has no rl_ad_view child, so styleAdContainer never gets a
            // null container.
            Intrinsics.checkNotNullExpressionValue(rl_ad_view, "rl_ad_view");
            Options options3 = this.options;
            Integer topPadding2 = options3 == null ? null : options3.getTopPadding();
            options3 = this.options;
            Integer bottomPadding = options3 == null ? null : options3.getBottomPadding();
            options3 = this.options;
            // The container takes the options' top and bottom padding and background colour before
            // the label is added to it.
            AppUtilsKt.styleAdContainer(rl_ad_view, topPadding2, bottomPadding, options3 == null ? null : options3.getBackgroundColor());
            ((RelativeLayout) this.video.findViewById(R.id.rl_ad_view)).addView(this.data.getWordView());
        }
    }
}
