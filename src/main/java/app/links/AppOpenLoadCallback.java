/*
 * Handles the result of an app-open ad load. On failure it clears AdManager's loaded and shown
 * flags. On success it stores the ad on AdManager and shows it in the given activity right away,
 * unless adLoading marks another ad as on screen. Before showing, it attaches an
 * AdFullScreenCallback, which resets the same AdManager fields when the ad is shown, fails or is
 * dismissed.
 */
package app.links;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tormevia.nmg.utils.AdManager;

import kotlin.jvm.internal.Intrinsics;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AdManager adManager;
    public final Activity activity;

    public AppOpenLoadCallback(AdManager adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d(this.adManager.logTag, Intrinsics.stringPlus("appOpenAd - onAdFailedToLoad: ", loadAdError));
        AdManager manager = this.adManager;
        manager.appOpenAdLoaded = false;
        manager.appOpenAdShown = false;
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        Log.d(this.adManager.logTag, "appOpenAd - onAdLoaded");
        AdManager manager = this.adManager;
        // Because appOpenAdLoaded is cleared just before the check below, that check in effect
        // depends only on adLoading and the stored ad.
        manager.appOpenAdLoaded = false;
        manager.appOpenAd = appOpenAd;
        Activity currentActivity = this.activity;
        Log.d(manager.logTag, Intrinsics.stringPlus("showAppOpenAd: ", currentActivity));
        // adLoading is set by AdFullScreenCallback.onAdShowedFullScreenContent and cleared on
        // dismissal. This is what stops a second ad from opening over a visible one.
        if (!manager.appOpenAdLoaded && !manager.adLoading && manager.appOpenAd != null) {
            AdFullScreenCallback adFullScreenCallback = new AdFullScreenCallback(manager);
            AppOpenAd adForCallback = manager.appOpenAd;
            if (adForCallback != null) {
                adForCallback.setFullScreenContentCallback(adFullScreenCallback);
            }
            // The shared field is read again and null-checked before each use instead of reusing
            // one local reference.
            AppOpenAd adToShow = manager.appOpenAd;
            if (adToShow != null) {
                adToShow.show(currentActivity);
            }
        }
    }
}
