/*
 * Tracks the full-screen state of a MainActivity interstitial ad. AdManager.appOpenAdShown is set
 * while the ad is on screen and cleared when the ad is dismissed or fails to show.
 */
package app.ui.screen;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.tormevia.nmg.activity.MainActivity;
import com.tormevia.nmg.utils.AdManager;

public final class AdFullScreenCallback extends FullScreenContentCallback {

    public final MainActivity activity;

    public AdFullScreenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdManager.INSTANCE.appOpenAdShown = false;
        // Either ending clears the activity's ad reference, so a finished ad is not kept.
        activity.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        AdManager.INSTANCE.appOpenAdShown = false;
        activity.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdManager.INSTANCE.appOpenAdShown = true;
    }
}
