/*
 * Handles a notification tap: it records an open event and the notification's tracking source,
 * then routes to the content and finishes without staying on screen. If a running task has
 * MainActivity at its base, it reads page, params, post_id and item_type from the extras and opens
 * either MainActivity with the page or the matching detail screen. Otherwise it starts
 * SplashActivity in a new task, forwarding every String extra.
 */
package com.tormevia.nmg.activity

import app.links.TrackingSource
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tormevia.nmg.utils.TrackingManager

class NotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = if (intent != null) intent.extras else null
        var label = if (bundle != null) bundle.getString("label") else null

        TrackingManager.instance.trackEvent("notification_open_android", Bundle().apply {
            if (label != null) {
                putString("label", label)
            }
        })
        // The source starts as null and takes the label only if the intent carries one. Medium and
        // campaign always come from the NOTIFICATION preset.
        val source = TrackingSource(null, TrackingSource.NOTIFICATION.medium, TrackingSource.NOTIFICATION.campaign)
        val notificationLabel = intent?.getStringExtra("label")
        if (notificationLabel != null) {
            source.source = notificationLabel
        }
        TrackingManager.instance.setTrackingSource(source)

        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // At most ten running tasks are inspected. The first task whose base activity is
        // MainActivity takes the in-app path.
        for (task in manager.getRunningTasks(10)) {
            val className = task.baseActivity?.className

            // App is already running: open the target from the existing task
            if (className == MainActivity::class.java.name) {
                var postId: String? = null
                var bundleItemType: String? = null
                var bundlePage: String? = null
                var bundleParams: String? = null

                // Only String values are picked up; a key holding another type leaves its variable
                // null.
                bundle?.let {
                    for (key in bundle.keySet()) {
                        val value = bundle.get(key)
                        if (value is String) {
                            if (key == "post_id") {
                                postId = bundle.getString(key)
                            }
                            if (key == "item_type") {
                                bundleItemType = bundle.getString(key)
                            }
                            if (key == "page") {
                                bundlePage = bundle.getString(key)
                            }
                            if (key == "params") {
                                bundleParams = bundle.getString(key)
                            }
                        }
                    }
                }

                // A page takes priority over a post id. For example, extras page=home and
                // post_id=42 open MainActivity with the page and params, and the post is ignored.
                // With neither, nothing is started but the activity still finishes.
                if (!bundlePage.isNullOrEmpty()) {
                    val intent = Intent(this, MainActivity::class.java).apply {
                        putExtra("page", bundlePage)
                        putExtra("params", bundleParams)
                    }
                    startActivity(intent)
                } else if (postId != null) {
                    // Any item_type other than video, including a missing one, opens the news
                    // detail screen.
                    if (bundleItemType == "video") {
                        VideosDetailActivity.start(this@NotificationActivity, postId!!, true)
                    } else {
                        NewsDetailActivity.start(this@NotificationActivity, postId!!, true)
                    }
                }
                // Skips the transition animation. The return also skips the splash path below.
                overridePendingTransition(0, 0)
                finish()
                return
            }
        }

        // Otherwise start from the splash screen, forwarding the string extras
        val intent = Intent(this, SplashActivity::class.java).apply {
            // Copying the extras drops any value that is not a String.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            bundle?.let {
                for (key in it.keySet()) {
                    val value = it.get(key)
                    if (value is String) {
                        putExtra(key, value)
                    }
                }
            }
        }
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }
}
