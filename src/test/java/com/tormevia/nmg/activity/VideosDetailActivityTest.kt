/*
 * Tests the video screen: opening from a push or from a home-row tap, the playlist tabs, paging of
 * the list, switching videos, pausing with the screen's lifecycle, and sharing. The screen size is
 * fixed by the qualifier in @Config. The extension properties read the title, playback state, tab
 * labels and list titles off a VideoDetailView. Each test resets or seeds PlayListCache first,
 * because the third test shows the tabs come from that cache when it has entries.
 */
package com.tormevia.nmg.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.links.PlayListCache
import com.google.firebase.analytics.FirebaseAnalytics
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.model.PlayList
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.widget.ItemVideo
import com.tormevia.nmg.widget.VideoDetailView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The video screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideosDetailActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private val VideoDetailView.title get() = findViewById<TextView>(R.id.tv_video_title).text.toString()
    /**
     * False while there is no binder or player yet.
     */
    private val VideoDetailView.playing get() = binder?.player?.isPlaying == true
    /**
     * Every child of the playlist bar is taken as a TextView; a child of any other type fails the
     * cast.
     */
    private val VideoDetailView.tabs get() = findViewById<LinearLayout>(R.id.ll_play_list).let { l -> List(l.childCount) { (l.getChildAt(it) as TextView).text.toString() } }
    private val VideoDetailView.titles get() = adapter.items.map { it.title }

    /** Opens the video with [id] as a tap on its home row does, once it plays above its playlist. */
    private fun openFromRow(id: String) = runBlocking { RepositoryImp().getVideoById(id) }.let { video ->
        ItemVideo.onVideoClick(ItemVideo(Robolectric.buildActivity(Activity::class.java).setup().get(), null), video, null)
        // The row tap queues an intent on the application's shadow. A controller is built from
        // that intent and set up, and it is returned so tests can drive the lifecycle. The helper
        // first waits for playback and more than one list row.
        Robolectric.buildActivity(VideosDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { c ->
            assertTrue(AppHarness.runUntil { c.get().videoDetailView.let { it.playing && it.listView.childCount > 1 } })
        }
    }

    @Test
    fun aPushedVideoPlaysAboveItsPlaylist() {
        // With the cache emptied, the tabs must come from the server.
        PlayListCache.reset()
        val screen = AppHarness.settle(AppHarness.launch(Intent(app, MainActivity::class.java)
            .putExtra("push_id", "304").putExtra("item_type", "video"))) as VideosDetailActivity
        val view = screen.videoDetailView
        assertEquals("在家手沖咖啡入門", view.title)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.videoPlayerView).visibility)
        assertTrue(view.playing)
        assertEquals(listOf("熱門影片", "生活小品"), view.tabs)
        // The first page of the list holds 10 videos, headed by the pushed one.
        assertEquals(10, view.adapter.itemCount)
        assertEquals(listOf("在家手沖咖啡入門", "京都一日散步路線"), view.titles.take(2))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageAndATabSwitchesPlaylist() {
        PlayListCache.reset()
        val view = openFromRow("305").get().videoDetailView
        assertEquals(10, view.adapter.itemCount)
        // Scrolling to the last of the first 10 rows loads the next page, which adds one video
        // here.
        view.listView.smoothScrollToPosition(9)
        assertTrue(AppHarness.runUntil { view.adapter.itemCount == 11 })
        assertEquals("阿里山日出攻略", view.titles.last())
        // Switching on before a playlist has loaded keeps only the last one's videos
        listOf(0, 1, 0).forEach { view.findViewById<LinearLayout>(R.id.ll_play_list).getChildAt(it).performClick() }
        assertTrue(AppHarness.runUntil { view.titles == listOf("台北夜市美食一次看", "新款手機開箱實測", "暑期電影搶先看") })
        // Waiting the full limit with a condition that never holds gives any late result for an
        // earlier tab time to arrive, and the count must still be 3.
        AppHarness.runUntil(1000) { false }
        assertEquals(3, view.adapter.itemCount)
    }

    @Test
    fun tappingAnotherVideoPlaysItPausesWithTheScreenAndIsShared() {
        // A single cached playlist, id 2, must be the only tab.
        PlayListCache.save(listOf(PlayList(2, "快取清單")))
        val controller = openFromRow("304")
        val view = controller.get().videoDetailView
        assertEquals(listOf("快取清單"), view.tabs)
        val first = view.binder!!.player
        view.listView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Another video must play on a new player instance, not the first one.
        assertTrue(AppHarness.runUntil { view.playing && view.binder!!.player !== first })
        assertFalse(first.isPlaying)
        assertEquals("京都一日散步路線", view.title)
        val event = FirebaseAnalytics.getInstance(app).loggedEvents.last { it.name == "view_video" }
        // Switching videos logs a view_video event with the new id, 305.
        assertEquals("305", event.params.getString("id"))
        // Pausing the controller stops playback, and resuming starts it again.
        controller.pause()
        assertFalse(view.playing)
        controller.resume()
        assertTrue(view.playing)
        controller.get().findViewById<View>(R.id.rl_share).performClick()
        // Sharing goes through a chooser, whose EXTRA_INTENT wraps the send intent. Its EXTRA_TEXT
        // is the title, a blank line, and then a link containing v/305.
        val text = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("京都一日散步路線\n\n") && text.contains("v/305"))
    }
}
