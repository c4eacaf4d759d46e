package com.tormevia.nmg.activity

import android.view.View
import android.widget.GridView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
            return AppHarness.settle(guide) as SelectInterestActivity
        }
    }

    @Test
    fun theFirstLaunchsGuestPathReachesTheInterestScreen() {
        val interests = enterAsGuest()
        assertTrue(interests.findViewById<GridView>(R.id.grid_interest_content).adapter.count > 0)
    }
}
