/*
 * Handles loading an app open ad on the splash screen. A failed load goes straight to the next
 * screen with the given InitInfo. A loaded ad is stored on the activity, given an
 * AppOpenAdCallback built from the same activity and info, and shown at once.
 */
package app.ui.screen;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tormevia.nmg.activity.AppOpenAdCallback;
import com.tormevia.nmg.activity.SplashActivity;
import com.tormevia.nmg.model.InitInfo;

public final class AppOpenAdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final SplashActivity activity;
    public final InitInfo info;

    public AppOpenAdLoadCallback(SplashActivity activity, InitInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Handle the error.
        Log.d(activity.logTag, "appOpenAd - onAdFailedToLoad: " + error);
        // The failure path continues to the next screen with no ad.
        activity.routeToNextScreen(info);
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        Log.d(activity.logTag, "appOpenAd - onAdLoaded");
        activity.appOpenAd = ad;
        AppOpenAdCallback fullScreenContentCallback =
                new AppOpenAdCallback(activity, info);
        AppOpenAd appOpenAd = activity.appOpenAd;
        if (appOpenAd != null) {
            // The content callback is set before show so that the ad's full-screen events reach
            // it.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        }
        AppOpenAd shownAd = activity.appOpenAd;
        if (shownAd != null) {
            shownAd.show(activity);
        }
    }
}
