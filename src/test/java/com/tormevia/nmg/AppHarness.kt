package com.tormevia.nmg

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.NewsApiServer
import java.time.Duration

/** Runs the app as Android would, under Robolectric, against the stand-in news server. */
object AppHarness {
    private var server: NewsApiServer? = null

    /**
     * Starts the stand-in server and points the app at it; call before the application is created.
     * One server serves every test that shares the app's classes, since the app builds its API client once.
     */
    fun startServer(): NewsApiServer = server ?: NewsApiServer.start(0).also {
        server = it
        System.setProperty("nmg.api.url", it.baseUrl())
        System.setProperty("nmg.region.url", it.baseUrl() + "ipcountry")
    }

    /** Runs the main looper, its clock moving on, until [done] holds or [timeoutMs] of real time pass. */
    fun runUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Starts an activity from [intent] as the system would, through its whole start-up. */
    fun launch(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The launcher's intent, as the home screen sends it. */
    fun launcherIntent(): Intent = RuntimeEnvironment.getApplication().let {
        it.packageManager.getLaunchIntentForPackage(it.packageName)!!
    }

    /** Follows the app from [first] to the screen it settles on: each activity that asks for another hands on. */
    fun settle(first: Activity, timeoutMs: Long = 15_000): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var current = first
        runUntil(timeoutMs) {
            app.nextStartedActivity?.let { if (it.component != null) current = launch(it) }
            current.isFinishing.not() && app.peekNextStartedActivity() == null && quiet(current)
        }
        return current
    }

    private var lastChange = 0L
    private var lastSeen: Activity? = null

    // A screen counts as settled once it has stayed the same for two seconds of real time.
    private fun quiet(activity: Activity): Boolean {
        if (activity !== lastSeen) { lastSeen = activity; lastChange = System.currentTimeMillis() }
        return System.currentTimeMillis() - lastChange > 2000
    }
}
