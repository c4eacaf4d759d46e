/*
 * Drives the messaging service's data-message path under Robolectric and follows the resulting
 * notification's tap back into the app. The service is built and created, then given a
 * RemoteMessage carrying post_id and title. The test reads the posted notification from the shadow
 * NotificationManager, launches its content intent through AppHarness and settles it to the screen
 * it ends on.
 */
package com.tormevia.nmg.firebase

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.activity.NewsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    @Test
    fun aDataMessagePostsANotificationWhoseTapOpensTheArticle() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Only data fields are set, with no notification payload, so any notification that appears
        // comes from the service's own onMessageReceived handling.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("post_id" to "2", "title" to "物價指數出爐")).build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // single() fails if the service posted no notification or more than one.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("物價指數出爐", notification.extras.getString(Notification.EXTRA_TITLE))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("2", tap.getStringExtra("post_id"))
        // The app is not running: the tap goes through the splash to the article
        val shown = AppHarness.settle(AppHarness.launch(tap))
        assertTrue(shown is NewsDetailActivity)
        // The article screen receives the message's post_id under the extra "id", here "2".
        assertEquals("2", shown.intent.getStringExtra("id"))
    }
}
