/*
 * Lets a failed ad show still route onward: invoking it calls routeToNextScreen with the stored
 * config.
 */
package com.tormevia.nmg.activity

import com.tormevia.nmg.model.InitInfo

class AdFailedRouteAction(
    private val activity: SplashActivity,
    private val config: InitInfo
) : Function0<Unit> {
    override fun invoke() {
        activity.routeToNextScreen(config)
    }
}
