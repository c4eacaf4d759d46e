package com.tormevia.nmg.utils

import app.links.AppPreferences
import app.links.InterstitialFrequency
import com.google.gson.JsonParser
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.activity.SplashActivity
import com.tormevia.nmg.activity.liveServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    private fun launchSplash() = AppHarness.launch(AppHarness.launcherIntent()).also { AppHarness.settle(it) } as SplashActivity

    @Test
    fun theInterstitialRulesAllowAndRefuseAsConfigured() {
        // AdManager outlives the application between tests in one JVM: start from no records
        AdManager::class.java.getDeclaredMethod("saveInterstitialState", InterstitialFrequency::class.java, Boolean::class.java)
            .apply { isAccessible = true }.let { save -> save(AdManager, null, false); save(AdManager, null, true) }
        AppPreferences(RuntimeEnvironment.getApplication()).fcmMessageShow = false
        val init = liveServer().initInfo()
        val seed = init.get("splash_ad")
        init.add("splash_ad", JsonParser.parseString("""{"max_per_day":2,"min_interval":30,"min_interval_2nd":0}"""))
        try {
            assertNotNull(launchSplash().appOpenAd)
            assertNull(launchSplash().appOpenAd)
        } finally {
            init.add("splash_ad", seed)
        }
        // The second slot, once the first has shown this session: no interval here, two a day
        assertTrue(AdManager.canShowInterstitialAd(true))
        AdManager.recordInterstitialShown(true)
        assertTrue(AdManager.canShowInterstitialAd(true))
        AdManager.recordInterstitialShown(true)
        assertFalse(AdManager.canShowInterstitialAd(true))
        // After a return from the background only a first slot at its daily limit lets it show
        AdManager.firstAdShown = false
        AdManager.secondAdShown = false
        assertFalse(AdManager.canShowInterstitialAd(true))
    }
}
