/*
 * No-argument callback that calls the splash's navigateToNextPage when invoked.
 */
package com.tormevia.nmg.activity

class NavigateToNextPageAction(private val activity: SplashActivity) : Function0<Unit> {
    override fun invoke() {
        activity.navigateToNextPage()
    }
}
