/*
 * Checks MainActivity's home pager in three ways. It covers the first category tab's paged list
 * with ads and a footer, a row tap into an article, and the 影音 tab's video list with its tap
 * target and ad rows. Tab fragments are reached through TabPagerAdapter.fragmentRefs, whose
 * entries may be null or empty. The video test therefore re-reads its entry through a lambda on
 * each poll, and all loading is waited for with AppHarness.runUntil.
 */
package com.tormevia.nmg.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.news.TabPagerAdapter
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.activity.MainActivityTest
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.activity.VideosDetailActivity
import com.tormevia.nmg.widget.ItemVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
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
        // The !! throws if the pager has no entry yet for the first tab.
        val tab = (pager.adapter as TabPagerAdapter).fragmentRefs[0]!!.get() as HomeTabFragment
        // Returns only after the first page has arrived, so callers can inspect items and views
        // directly.
        assertTrue(AppHarness.runUntil { tab.adapter.getItems().isNotEmpty() })
        return tab
    }

    @Test
    fun theListShowsTheCategorysFirstPageAndTheNextOnScroll() {
        val tab = firstTab()
        // Ads are interleaved with the articles, so they are filtered out before the category's
        // ten article ids are compared in order.
        assertEquals(listOf(1, 2, 11, 14, 22, 23, 25, 26, 27, 28), tab.adapter.getItems().filter { it.type != "ad" }.map { it.id })
        // hasFooter being set alongside at least one ad row marks the list as expecting a further
        // page.
        assertTrue(tab.adapter.getItems().any { it.type == "ad" } && tab.adapter.hasFooter)
        // Scrolling far past the end reaches the bottom and triggers the next page; that page adds
        // one article, so the count goes from 10 to 11 with id 29 appended last.
        tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, 100_000)
        assertTrue(AppHarness.runUntil { tab.adapter.getItems().count { it.type != "ad" } == 11 })
        assertEquals(29, tab.adapter.getItems().last().id)
    }

    @Test
    fun aRowTapOpensTheArticle() {
        val tab = firstTab()
        // Position 0 holds article 1, the first id of the page, so the tap must start the article
        // screen with id "1".
        tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        assertEquals("1", started.getStringExtra("id"))
    }

    @Test
    fun theVideoTabShowsVideosAndARowTapOpensTheVideo() {
        val main = MainActivityTest.laterLaunch()
        val pager = main.findViewById<ViewPager>(R.id.home_pager)
        // The index is found by the tab's title rather than fixed; first() throws if no page is
        // titled 影音.
        val i = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == "影音" }
        main.findViewById<SmartTabLayout>(R.id.home_tabs).getTabAt(i).performClick()
        // Selecting the tab logs its category under the LotameHelper tag, and only the end of that
        // log message is matched.
        assertTrue(ShadowLog.getLogsForTag("LotameHelper").any { it.msg.endsWith(": App Category : 影音]") })
        // as? yields null until the entry holds a VideoTabFragment, which the poll below treats as
        // not ready yet.
        val tab = { (pager.adapter as TabPagerAdapter).fragmentRefs[i]?.get() as? VideoTabFragment }
        assertTrue(AppHarness.runUntil { tab()?.adapter?.getItems()?.isNotEmpty() == true })
        val list = tab()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView as ItemVideo
        assertEquals("台北夜市美食一次看", row.findViewById<TextView>(R.id.tv_video_title).text.toString())
        // The click goes to ll_video_card inside the row, and it opens video 301, the first row,
        // in VideosDetailActivity.
        row.findViewById<View>(R.id.ll_video_card).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideosDetailActivity::class.java.name, started.component!!.className)
        assertEquals("301", started.getStringExtra("id"))
        list.scrollToPosition(3)
        // Item 3 is an ad, and scrolling it into view lets it be bound; it counts as shown once
        // its wordView has a parent.
        assertTrue(AppHarness.runUntil { tab()!!.adapter.getItems()[3].let { it.item_type == "ad" && it.wordView?.parent != null } })
    }
}
