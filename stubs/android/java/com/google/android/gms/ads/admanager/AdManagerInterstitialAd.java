// Stand-in for Google Mobile Ads' AdManagerInterstitialAd (the ads SDK is not available here):
// load always succeeds, and show reports shown, then dismissed, on the main looper.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdManagerInterstitialAd {
    private FullScreenContentCallback callback;

    private AdManagerInterstitialAd() {}

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AdManagerInterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity) {
        if (callback == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onAdShowedFullScreenContent);
        main.post(callback::onAdDismissedFullScreenContent);
    }
}
