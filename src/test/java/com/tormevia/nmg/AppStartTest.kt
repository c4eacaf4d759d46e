/*
 * Checks under Robolectric that the first launch from the launcher settles on GuideActivity and
 * that, once that is finished, a second launch settles on MainActivity with the home tab checked.
 */
package com.tormevia.nmg

import android.widget.RadioGroup
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.GuideActivity
import com.tormevia.nmg.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start through SplashActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Started before the app is created, so the app's API client points at the local
            // server.
            AppHarness.startServer()
        }
    }

    @Test
    fun firstLaunchShowsTheWalkthroughAndALaterLaunchTheTabs() {
        val first = AppHarness.settle(AppHarness.launch(AppHarness.launcherIntent()))
        assertTrue(first is GuideActivity)
        first.finish()
        val later = AppHarness.settle(AppHarness.launch(AppHarness.launcherIntent()))
        assertTrue(later is MainActivity)
        assertEquals(R.id.rbHome, later.findViewById<RadioGroup>(R.id.mHomeRadioGroup).checkedRadioButtonId)
    }
}
