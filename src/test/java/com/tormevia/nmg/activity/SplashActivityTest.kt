package com.tormevia.nmg.activity

import android.widget.TextView
import app.links.AppPreferences
import app.links.UrlHandler
import com.google.firebase.analytics.FirebaseAnalytics
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.fragment.SearchPage
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.TrackingManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import stub.server.NewsApiServer
import java.lang.reflect.Proxy

/** The stand-in server the app talks to: its API client is built once a JVM, for the server started first. */
internal fun liveServer(): NewsApiServer = Proxy.getInvocationHandler(RetrofitClient.reqApi).let {
    NewsApiServer.at((it.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(it) as Retrofit).baseUrl().toString())
}

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun seedVersions() = versions("1.0", "1.0")

    private fun versions(min: String, recommended: String) = liveServer().initInfo().run {
        getAsJsonObject("force_upgrade").getAsJsonObject("android").addProperty("min_version", min)
        getAsJsonObject("recommended_version").getAsJsonObject("android").addProperty("version", recommended)
    }

    private fun shown(message: String) = ShadowDialog.getShownDialogs()
        .count { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }

    private fun launchLater() = AppHarness.launcherIntent().let {
        AppPreferences(app).fcmMessageShow = false
        AppHarness.launch(it)
    }

    @Test
    fun aNewerMinVersionShowsTheForceUpdateDialogOnReturnAndAtLaunch() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        versions("9.0", "1.0")
        main.pause().stop()
        val dropOff = FirebaseAnalytics.getInstance(app).loggedEvents.last { it.name == "drop_off" }
        assertEquals("HomePage", dropOff.params.getString("page"))
        main.restart().start().resume()
        assertTrue(AppHarness.runUntil { shown("有新版本，請更新後繼續使用") == 1 })
        val splash = AppHarness.settle(AppHarness.launch(AppHarness.launcherIntent()))
        assertTrue(splash is SplashActivity && shown("有新版本，請更新後繼續使用") == 2)
    }

    @Test
    fun theRecommendedUpdateDialogStopsAfterThreeShowings() {
        versions("1.0", "9.0")
        val ends = List(4) { AppHarness.settle(launchLater()).also { it.finish() } }
        assertEquals(3, shown("新版本已推出，建議更新"))
        assertTrue(ends.last() is MainActivity)
    }

    @Test
    fun aBranchInAppSearchLinkSetsThePendingLink() {
        val splash = launchLater() as SplashActivity
        SplashActivity.BranchDeepLinkListener(splash).onInitFinished(JSONObject()
            .put("\$canonical_url", "https://www.publisher.example/").put("+clicked_branch_link", true)
            .put("nmg_in_app", "true").put("page", "search").put("keyword", "mrt").put("utm_source", "branch"), null)
        val link = "https://www.publisher.example/?keyword=mrt&page=search&action=inapp"
        assertEquals(link, UrlHandler.urlLogTag)
        assertEquals("branch", TrackingManager.instance.campaignInfo?.source)
        val main = AppHarness.settle(splash) as MainActivity
        assertEquals(link, main.intent.getStringExtra("detail_share_id"))
        assertTrue(main.getCurrentFragment() is SearchPage)
    }
}
