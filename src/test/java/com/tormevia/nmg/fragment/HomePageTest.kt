package com.tormevia.nmg.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.news.TabPagerAdapter
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.activity.MainActivityTest
import com.tormevia.nmg.activity.NewsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    /** The first home tab (時事, category 1) once its first page has shown. */
    private fun firstTab(): HomeTabFragment {
        val pager = MainActivityTest.laterLaunch().findViewById<ViewPager>(R.id.home_pager)
        val tab = (pager.adapter as TabPagerAdapter).fragmentRefs[0]!!.get() as HomeTabFragment
        assertTrue(AppHarness.runUntil { tab.adapter.getItems().isNotEmpty() })
        return tab
    }

    @Test
    fun theListShowsTheCategorysFirstPageAndTheNextOnScroll() {
        val tab = firstTab()
        assertEquals(listOf(1, 2, 11, 14, 22, 23, 25, 26, 27, 28), tab.adapter.getItems().filter { it.type != "ad" }.map { it.id })
        assertTrue(tab.adapter.getItems().any { it.type == "ad" } && tab.adapter.hasFooter)
        tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, 100_000)
        assertTrue(AppHarness.runUntil { tab.adapter.getItems().count { it.type != "ad" } == 11 })
        assertEquals(29, tab.adapter.getItems().last().id)
    }

    @Test
    fun aRowTapOpensTheArticle() {
        val tab = firstTab()
        tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        assertEquals("1", started.getStringExtra("id"))
    }
}
