package com.tormevia.nmg

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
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

    /** The device's Google account, which the host's account picker answers Google sign-in with. */
    var googleAccount = "reader@example.com"

    // The activities started through [launch] that still run, oldest first.
    private val running = mutableListOf<ActivityController<out Activity>>()

    /**
     * Starts an activity from [intent] as the system would, through its whole start-up; one that finishes
     * in onCreate goes no further. A singleTask activity that runs already (singleTop: on top) gets the
     * intent through onNewIntent instead, and the activities above it finish.
     */
    fun launch(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        // An earlier test's activities are destroyed, so none stays subscribed to the app's events.
        destroyWhere { it.application !== app }
        val mode = app.packageManager.getActivityInfo(intent.component!!, 0).launchMode
        val index = running.indexOfLast { !it.get().isFinishing && it.get().componentName == intent.component }
        val shown = if (index >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && index == running.lastIndex)) {
            running.drop(index + 1).forEach { it.get().finish() }
            running[index].newIntent(intent).get()
        } else {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val controller = Robolectric.buildActivity(type, intent).create()
            if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
            running += controller
            controller.get()
        }
        // Finished activities stop and are destroyed once the next one shows.
        destroyWhere { it.isFinishing }
        return shown
    }

    private fun destroyWhere(gone: (Activity) -> Boolean) {
        running.filter { gone(it.get()) }.forEach { runCatching { it.close() } }
        running.removeAll { gone(it.get()) }
    }

    /** Answers an intent that no activity of the app handles, as the device would, if it is one the host plays. */
    private fun answer(from: Activity, intent: Intent) {
        if (intent.action == "com.google.android.gms.auth.GOOGLE_SIGN_IN") {
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, googleAccount))
        }
    }

    /** The launcher's intent, as the home screen sends it. */
    fun launcherIntent(): Intent = RuntimeEnvironment.getApplication().let {
        it.packageManager.getLaunchIntentForPackage(it.packageName)!!
    }

    /**
     * Follows the app from [first] to the screen it settles on: each activity that asks for another hands on,
     * and one that closes hands back to the one beneath it.
     */
    fun settle(first: Activity, timeoutMs: Long = 15_000): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var current = first
        lastSeen = null
        runUntil(timeoutMs) {
            app.nextStartedActivity?.let { if (it.component != null) current = launch(it) else answer(current, it) }
            // A screen that closes with nothing started shows the one beneath it again.
            if (current.isFinishing && app.peekNextStartedActivity() == null) {
                running.lastOrNull { !it.get().isFinishing }?.let { current = it.get() }
            }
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
