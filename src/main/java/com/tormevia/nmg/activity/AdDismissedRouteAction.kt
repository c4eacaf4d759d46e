/*
 * Wraps a call to the splash's routeToNextScreen with the stored config as a no-argument callback.
 */
package com.tormevia.nmg.activity

import com.tormevia.nmg.model.InitInfo

class AdDismissedRouteAction(
    private val activity: SplashActivity,
    private val config: InitInfo
) : Function0<Unit> {
    override fun invoke() {
        activity.routeToNextScreen(config)
    }
}
