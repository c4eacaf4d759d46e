/*
 * Exercises the Search tab in three ways: a keyword search whose posts and videos open their
 * detail screens, live suggestions while typing, and a blank query that is not searched.
 * openSearch waits until the hot-articles list has filled, so each test starts from a loaded tab.
 * search() sets the field's text and fires the IME search action the way the keyboard's search key
 * would.
 */
package com.tormevia.nmg.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.activity.MainActivity
import com.tormevia.nmg.activity.MainActivityTest
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.activity.VideosDetailActivity
import com.tormevia.nmg.widget.ItemStyleListVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Search tab (SearchPage) in MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SearchPageTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    private lateinit var page: SearchPage

    private fun view(id: Int): View = page.requireView().findViewById(id)

    private fun openSearch() {
        val main = MainActivityTest.laterLaunch() as MainActivity
        main.findViewById<RadioButton>(R.id.rbSearch).performClick()
        page = main.getCurrentFragment() as SearchPage
        // The hot-articles list loads from the server, and its first child marks the tab as ready.
        assertTrue(AppHarness.runUntil { (view(R.id.ll_hot_articles) as LinearLayout).childCount > 0 })
    }

    private fun search(keyword: String) {
        val field = view(R.id.et_search) as EditText
        field.setText(keyword)
        // onEditorAction delivers IME_ACTION_SEARCH to the field's editor-action listener, so the
        // search runs as it would from the keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Consumes the next started activity, so each call sees only what was started since the
     * previous one; the !! fails if nothing was started.
     */
    private fun startedActivity() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className

    @Test
    fun aKeywordShowsTheMatchingPostsAndVideosWhichOpenTheirDetail() {
        openSearch()
        search("咖啡")
        val list = view(R.id.rv_result) as RecyclerView
        val rows = { list.children.toList() }
        // 咖啡 matches three results: two posts, then one video.
        assertTrue(AppHarness.runUntil { list.isShown && rows().size == 3 })
        val titles = rows().map { it.findViewById<TextView>(if (it is ItemStyleListVideo) R.id.tv_video_title else R.id.tv_news_title).text.toString() }
        assertEquals(listOf("網紅咖啡廳新開幕 排隊人潮不斷", "咖啡豆價格上漲 業者調整售價", "在家手沖咖啡入門"), titles)
        rows()[0].performClick()
        assertEquals(NewsDetailActivity::class.java.name, startedActivity())
        // The third row is a video, so it opens VideosDetailActivity rather than the article
        // screen.
        rows()[2].performClick()
        assertEquals(VideosDetailActivity::class.java.name, startedActivity())
    }

    @Test
    fun typingShowsSuggestionsAndABlankKeywordIsNotSearched() {
        openSearch()
        (view(R.id.et_search) as EditText).setText("台")
        val suggestions = view(R.id.ll_suggestions) as LinearLayout
        assertTrue(AppHarness.runUntil { suggestions.isShown && suggestions.childCount > 0 })
        assertEquals("台北", (suggestions.getChildAt(0) as TextView).text.toString())
        // Tapping the suggestion 台北 runs a search with it, which shows as the result list
        // appearing.
        suggestions.getChildAt(0).performClick()
        assertTrue(AppHarness.runUntil { view(R.id.rv_result).isShown })
        search("   ")
        // Polls a condition that never holds for 1_000 so pending work gets to run; the result is
        // ignored.
        AppHarness.runUntil(1_000) { false }
        // After the whitespace-only search, the hot section is shown and the results are not, and
        // no toast appeared.
        assertTrue(view(R.id.sv_hot).isShown && !view(R.id.rv_result).isShown)
        assertNull(ShadowToast.getLatestToast())
    }
}
