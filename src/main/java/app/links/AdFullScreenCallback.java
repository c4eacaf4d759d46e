/*
 * Reacts to full-screen ad events by changing the shared AdManager's appOpenAd, adLoading and
 * appOpenAdShown fields, and logs each event under AdManager.logTag. AppOpenLoadCallback attaches
 * one of these to each app-open ad before showing it.
 */
package app.links;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.tormevia.nmg.utils.AdManager;

import kotlin.jvm.internal.Intrinsics;

public final class AdFullScreenCallback extends FullScreenContentCallback {
    public final AdManager adManager;

    public AdFullScreenCallback(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d(this.adManager.logTag, "onAdDismissedFullScreenContent");
        AdManager manager = this.adManager;
        // Clearing the ad and adLoading lets the next AppOpenLoadCallback.onAdLoaded pass its
        // check and show a new ad.
        manager.appOpenAd = null;
        manager.adLoading = false;
        manager.appOpenAdShown = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d(this.adManager.logTag, Intrinsics.stringPlus("onAdFailedToShowFullScreenContent: ", adError));
        // Only the shown flag is reset; appOpenAd and adLoading keep their values.
        this.adManager.appOpenAdShown = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d(this.adManager.logTag, "onAdShowedFullScreenContent");
        AdManager manager = this.adManager;
        // While adLoading is true, AppOpenLoadCallback will not show another app-open ad over this
        // one.
        manager.adLoading = true;
        manager.recordInterstitialShown(false);
    }
}
