/*
 * Every trackEvent overload ends in the String one, which copies the caller's Bundle, adds the
 * page and logs the event; trackScreen logs a screen_view event in the same way. campaignInfo is
 * only stored here and is never added to an event. The shared instance is lateinit, so it must be
 * assigned before any code reads it.
 */
package com.tormevia.nmg.utils

import android.os.Bundle
import app.links.PageInfo
import app.links.TrackingSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.tormevia.nmg.activity.BaseActivity
import com.tormevia.nmg.model.UserInfo

/**
 * Records the app's analytics events through FirebaseAnalytics. The page an event happened on goes
 * into its "page" parameter.
 */
class TrackingManager(private val analytics: FirebaseAnalytics) {
    var campaignInfo: TrackingSource? = null
        private set

    fun setTrackingSource(source: TrackingSource) {
        campaignInfo = source
    }

    fun setUserId(userId: String?) = analytics.setUserId(userId)

    fun setUserInfo(user: UserInfo?) = setUserId(user?.user_id)

    fun setIdentifier(identifier: String) = analytics.setUserProperty("identifier", identifier)

    fun trackEvent(name: String, params: Bundle? = null, pageUrl: String? = null) {
        // Copying the Bundle keeps the added page parameter out of the caller's Bundle.
        val bundle = if (params == null) Bundle() else Bundle(params)
        pageUrl?.let { bundle.putString("page", it) }
        analytics.logEvent(name, bundle)
    }

    /**
     * PageInfo supplies its link as the page, and BaseActivity supplies its route path.
     */
    fun trackEvent(name: String, params: Bundle?, page: PageInfo) = trackEvent(name, params, page.link)

    fun trackEvent(name: String, params: Bundle?, page: BaseActivity) = trackEvent(name, params, page.getRoutePath())

    fun trackScreen(screenPath: String?, title: String?, params: Bundle?) {
        val bundle = if (params == null) Bundle() else Bundle(params)
        bundle.putString("screen_name", screenPath)
        bundle.putString("screen_class", title)
        analytics.logEvent("screen_view", bundle)
    }

    /**
     * The event name joins view_ with the content type, so "article" becomes view_article.
     */
    fun detailGAViewEventTrack(pageUrl: String?, contentType: String, params: Bundle) =
        trackEvent("view_" + contentType, params, pageUrl)

    /**
     * No page URL is passed, so scroll events carry no page parameter.
     */
    fun difLocalScrollFirebase(percentage: Int, id: String, title: String) = trackEvent("scroll", Bundle().apply {
        putInt("percent_scrolled", percentage)
        putString("id", id)
        putString("title", title)
    })

    fun viewVideo(id: String, website: String, title: String, postId: String, publishedTime: String?) =
        trackEvent("view_video", Bundle().apply {
            putString("id", id)
            putString("website", website)
            putString("title", title)
            putString("post_id", postId)
            putString("published_time", publishedTime)
        })

    companion object {
        lateinit var instance: TrackingManager
    }
}
