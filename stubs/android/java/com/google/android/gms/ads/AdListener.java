// Stand-in for Google Mobile Ads' AdListener (the ads SDK is not available here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
