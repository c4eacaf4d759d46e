package com.tormevia.nmg.activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.tormevia.nmg.model.InitInfo
import com.tormevia.nmg.utils.AdManager
import app.ui.AppUiKt

/**
 * Dismissal and show failure lead to the same next screen, each after a 50 ms delay, so either
 * outcome leaves the splash.
 */
class AppOpenAdCallback(
    private val activity: SplashActivity,
    private val config: InitInfo
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Route to the next screen after a short delay.
        AppUiKt.runDelayedOnMain(activity, 50L, AdDismissedRouteAction(activity, config))
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Route to the next screen after a short delay.
        AppUiKt.runDelayedOnMain(activity, 50L, AdFailedRouteAction(activity, config))
    }

    override fun onAdShowedFullScreenContent() {
        // The display is recorded in the first interstitial slot, whose limits the splash checked.
        AdManager.recordInterstitialShown(second = false)
    }
}
