/*
 * Drives the first-launch walkthrough under Robolectric against the local NewsApiServer: the guest
 * button leads to SelectInterestActivity with a non-empty interest grid, and Facebook sign-in,
 * done twice, stores a different Bearer token each time yet reaches the same user id.
 */
package com.tormevia.nmg.activity

import android.content.Intent
import android.view.View
import android.widget.GridView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.net.RepositoryImp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }

        /** The first launch's walkthrough, left through the guest button. */
        fun enterAsGuest(): SelectInterestActivity {
            val guide = AppHarness.settle(AppHarness.launch(AppHarness.launcherIntent()))
            assertTrue(guide is GuideActivity)
            guide.findViewById<View>(R.id.btn_enter).performClick()
            // settle follows the activity the button starts; the cast fails if it is not
            // SelectInterestActivity.
            return AppHarness.settle(guide) as SelectInterestActivity
        }
    }

    @Test
    fun theFirstLaunchsGuestPathReachesTheInterestScreen() {
        val interests = enterAsGuest()
        assertTrue(interests.findViewById<GridView>(R.id.grid_interest_content).adapter.count > 0)
    }

    @Test
    fun facebookSignInOnTheWalkthroughSignsTheSameUserInEachTime() {
        // Read after each sign-in; both sign-ins write to the same app preferences.
        val prefs = NmgApplication.instance.preferences
        fun signIn(guide: android.app.Activity): String {
            guide.findViewById<View>(R.id.btn_facebook).performClick()
            assertTrue(AppHarness.settle(guide) is SelectInterestActivity)
            assertTrue(prefs.accessToken!!.startsWith("Bearer ") && prefs.thirdLogin)
            return prefs.accessToken!!
        }
        val first = signIn(AppHarness.settle(AppHarness.launch(AppHarness.launcherIntent())))
        val user = runBlocking { RepositoryImp().getUserInfo("0") }
        assertTrue(user.nickname!!.startsWith("facebook"))
        val second = signIn(AppHarness.launch(Intent(RuntimeEnvironment.getApplication(), GuideActivity::class.java)))
        // Each sign-in yields a new token, while the next check shows both map to the same
        // account.
        assertNotEquals(first, second)
        assertEquals(user.user_id, runBlocking { RepositoryImp().getUserInfo("0") }.user_id)
    }
}
