/*
 * Checks that the interests picked on the guest interest screen become the home pager's tabs. The
 * screen is entered through GuideActivityTest.enterAsGuest. The test taps grid cells and submits,
 * then follows the app to MainActivity and compares tab titles with the texts of the chosen cells.
 * It also checks that the grid's adapter rebinds a recycled cell to the position it is asked for.
 */
package com.tormevia.nmg.activity

import android.os.Looper
import android.widget.GridView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelectInterestActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    @Test
    fun chosenInterestsAreStoredAndTheHomeTabsFollowThem() {
        val screen = GuideActivityTest.enterAsGuest()
        val grid = screen.findViewById<GridView>(R.id.grid_interest_content)
        // Reads the label of the grid's i-th child view, so the grid must have laid out at least
        // four cells.
        fun cell(i: Int) = grid.getChildAt(i).findViewById<TextView>(R.id.tv_interest)
        val chosen = listOf(cell(1).text.toString(), cell(3).text.toString())
        cell(1).performClick()
        cell(3).performClick()
        // Cell 0 is tapped on, then tapped off again after a second of looper time, so it must not
        // end up among the tabs.
        cell(0).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        cell(0).performClick()
        screen.findViewById<android.view.View>(R.id.btn_submit).performClick()
        AppHarness.runUntil { screen.isFinishing }
        val main = AppHarness.settle(screen)
        assertTrue(main is MainActivity)
        val tabs = main.findViewById<ViewPager>(R.id.home_pager).adapter!!
        // The tabs must equal the texts of cells 1 and 3, in that order, and nothing else.
        assertEquals(chosen, (0 until tabs.count).map { tabs.getPageTitle(it).toString() })
        // A cell that the grid hands back for another position shows that position's interest
        grid.adapter.getView(2, grid.getChildAt(0), grid)
        assertEquals(cell(2).text, cell(0).text)
    }
}
