/*
 * Handles a deferred app link fetched through the Facebook SDK. When the link's target URI carries
 * at least one of the utm_source, utm_medium or utm_campaign parameters, it stores them as the
 * tracking source and logs a deferred-link event. Otherwise it does nothing.
 */
package com.tormevia.nmg.activity

import android.os.Bundle
import com.facebook.applinks.AppLinkData
import com.tormevia.nmg.utils.TrackingManager
import app.links.TrackingSource

class DeferredLinkListener : AppLinkData.CompletionHandler {
    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
        appLinkData?.targetUri?.let { targetUri ->
            val tracking = TrackingSource(
                targetUri.getQueryParameter("utm_source"),
                targetUri.getQueryParameter("utm_medium"),
                targetUri.getQueryParameter("utm_campaign")
            ).takeIf { it.hasAnyValue() }
            if (tracking != null) {
                TrackingManager.instance.setTrackingSource(tracking)
                TrackingManager.instance.trackEvent("fb_deferred_link_triggered", Bundle().apply {
                    // Only the first 100 characters of the URI are sent with the event.
                    putString("url", targetUri.toString().take(100))
                })
            }
        }
    }
}
