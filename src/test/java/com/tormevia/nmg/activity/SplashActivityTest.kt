/*
 * Tests start-up: the forced and recommended update dialogs, driven by version numbers the server
 * returns; a Branch-style link routed into the search tab; and a retry after a failed start
 * request. Tests edit the server's start-up JSON in place through liveServer(). An @After method
 * puts both versions back to 1.0, so the next test begins with no update due. launchLater sets
 * fcmMessageShow to false and, given a link, makes the launch an ACTION_VIEW before starting it.
 */
package com.tormevia.nmg.activity

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormevia.jetsonews.R
import app.links.AppPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.fragment.SearchPage
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.TrackingManager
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
    // Retrofit's API object is a Proxy. Its handler is an inner object whose synthetic this$0
    // field holds the enclosing Retrofit, and that instance's base URL is handed to
    // NewsApiServer.at.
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

    /**
     * Runs after every test, including failed ones, so a raised version never carries into the
     * next test.
     */
    @After
    fun seedVersions() = versions("1.0", "1.0")

    /**
     * Writes force_upgrade.android.min_version and recommended_version.android.version into the
     * JSON object the server serves at start-up.
     */
    private fun versions(min: String, recommended: String) = liveServer().initInfo().run {
        getAsJsonObject("force_upgrade").getAsJsonObject("android").addProperty("min_version", min)
        getAsJsonObject("recommended_version").getAsJsonObject("android").addProperty("version", recommended)
    }

    /**
     * Counts every dialog shown so far in the test whose message equals the text, so showings add
     * up across launches.
     */
    private fun shown(message: String) = ShadowDialog.getShownDialogs()
        .count { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }

    private fun launchLater(link: String? = null) = AppHarness.launcherIntent().let {
        AppPreferences(app).fcmMessageShow = false
        link?.let { l -> it.setAction(Intent.ACTION_VIEW).data = Uri.parse(l) }
        AppHarness.launch(it)
    }

    @Test
    fun aNewerMinVersionShowsTheForceUpdateDialogOnReturnAndAtLaunch() {
        // MainActivity runs under Robolectric's controller, so pause, stop, restart and resume can
        // be driven by hand.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        versions("9.0", "1.0")
        main.pause().stop()
        // Stopping the screen logs a drop_off analytics event that names the page, HomePage here.
        val dropOff = FirebaseAnalytics.getInstance(app).loggedEvents.last { it.name == "drop_off" }
        assertEquals("HomePage", dropOff.params.getString("page"))
        main.restart().start().resume()
        // On return, the raised minimum version brings up the force dialog once.
        assertTrue(AppHarness.runUntil { shown("有新版本，請更新後繼續使用") == 1 })
        val splash = AppHarness.settle(AppHarness.launch(AppHarness.launcherIntent()))
        // A fresh launch stays on SplashActivity and shows the force dialog a second time.
        assertTrue(splash is SplashActivity && shown("有新版本，請更新後繼續使用") == 2)
        main.close()
    }

    @Test
    fun theRecommendedUpdateDialogStopsAfterThreeShowings() {
        versions("1.0", "9.0")
        // Four launches in a row: the recommended dialog appears on the first three only, and
        // every launch, the fourth included, ends on MainActivity.
        val ends = List(4) { AppHarness.settle(launchLater()).also { it.finish() } }
        assertEquals(3, shown("新版本已推出，建議更新"))
        assertTrue(ends.last() is MainActivity)
    }

    @Test
    fun aBranchInAppSearchLinkOpensTheSearchTabWithItsKeyword() {
        // The dollar sign is escaped so Kotlin does not read $canonical_url as a template.
        val link = "https://publisher.app.link/?\$canonical_url=https://www.publisher.example/&nmg_in_app=true&page=search&keyword=咖啡&utm_source=branch"
        val main = AppHarness.settle(launchLater(link)) as MainActivity
        // The keyword and page from the link end up on the canonical address with action=inapp
        // added and the keyword percent-encoded; nmg_in_app and utm_source are not carried over.
        assertEquals("https://www.publisher.example/?keyword=%E5%92%96%E5%95%A1&page=search&action=inapp", main.intent.getStringExtra("detail_share_id"))
        // utm_source from the link is recorded as the campaign source.
        assertEquals("branch", TrackingManager.instance.campaignInfo?.source)
        val results = (main.getCurrentFragment() as SearchPage).requireView().findViewById<RecyclerView>(R.id.rv_result)
        // The search tab runs the keyword search, and its result list must show three rows.
        assertTrue(AppHarness.runUntil { results.isShown && results.childCount == 3 })
        main.finish()
        // A listed param that the link lacks is left out
        val bare = AppHarness.settle(launchLater(link.replace("&keyword=咖啡", ""))) as MainActivity
        assertEquals("https://www.publisher.example/?page=search&action=inapp", bare.intent.getStringExtra("detail_share_id"))
    }

    @Test
    fun aFailedStartRequestIsTriedAgain() {
        // The original force_upgrade object is kept so it can be put back after the failure.
        val force = liveServer().initInfo().get("force_upgrade")
        // Replacing the object with a plain string makes the start response unusable for the app,
        // so its first request fails.
        liveServer().initInfo().addProperty("force_upgrade", "unreadable")
        val splash = launchLater()
        // A condition that never holds keeps time running for the whole limit, during which the
        // failing request is made.
        AppHarness.runUntil(2000) { false }
        liveServer().initInfo().add("force_upgrade", force)
        // Once the object is back, a later attempt from the same splash screen succeeds and moves
        // on to MainActivity.
        assertTrue(AppHarness.settle(splash) is MainActivity)
    }
}
