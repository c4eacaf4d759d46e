package app.ui.screen;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.tormevia.nmg.activity.MainActivity;
import com.tormevia.nmg.utils.AdManager;

/**
 * Shows the interstitial as soon as it loads, then records the showing with AdManager.
 */
public final class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {

    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when an ad request failed.
     *
     * @param adError {@link LoadAdError} object containing
     *                error code and description of the error.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Log.d(activity.logTag, adError.getMessage());
        activity.interstitialAd = null;
        // Both outcomes clear adRequested, so here the flag stays set only while a load is
        // outstanding.
        activity.adRequested = false;
        // Reset so that a failed load leaves no ad marked as shown.
        AdManager.INSTANCE.appOpenAdShown = false;
    }

    /**
     * Called when an ad is successfully received.
     *
     * @param interstitialAd {@link AdManagerInterstitialAd} that was loaded. */
    @Override
    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
        Log.d(activity.logTag, "Ad was loaded.");
        activity.interstitialAd = interstitialAd;
        activity.adRequested = false;
        // Set before show so that dismissal or a failure to show clears interstitialAd.
        interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(activity));
        interstitialAd.show(activity);

        AdManager manager = AdManager.INSTANCE;
        manager.recordInterstitialShown(true);
    }
}
