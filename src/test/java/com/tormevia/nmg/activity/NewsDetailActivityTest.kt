/*
 * Exercises the article screen. The cases are push and shared links, paging to further articles,
 * comments, bookmarks, members-only content, embedded video, the image gallery and in-text tag
 * links. Each article is a NewsDetailView on a ViewPager2 page. page() waits until the current
 * page has laid-out rows. rowView() finds the first adapter row of a given customType, scrolls to
 * it and waits for its view holder. The casts show the row types: 11 is an ArticleHeaderView, 8 a
 * TextView, 4 a row with a caption, 17 an ArticleExclusiveView. Tests share the server, the
 * preferences and NmgApplication.instance.
 */
package com.tormevia.nmg.activity

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.aol.mobile.sdk.player.view.PlayerView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.signup
import com.tormevia.nmg.utils.createHtmlTextView
import com.tormevia.nmg.widget.ArticleExclusiveView
import com.tormevia.nmg.widget.ArticleHeaderView
import com.tormevia.nmg.widget.CrashFixedViewPager
import com.tormevia.nmg.widget.NewsDetailView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The article screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Puts each pair as a string extra on a MainActivity intent and returns the screen the launch
     * settles on, which may be a screen MainActivity forwards to.
     */
    private fun mainWith(vararg extras: Pair<String, String>): Activity =
        AppHarness.settle(AppHarness.launch(Intent(app, MainActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }))

    private fun open(id: String): NewsDetailActivity {
        // A plain, set-up Activity acts as the caller, so NewsDetailActivity.start queues its
        // intent on that caller's shadow, where the next line picks it up.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewsDetailActivity.start(caller, id, false)
        return AppHarness.launch(shadowOf(caller).nextStartedActivity) as NewsDetailActivity
    }

    /** The article view on the pager's current page, once its rows have been laid out. */
    private fun page(activity: NewsDetailActivity): NewsDetailView {
        val pager = activity.findViewById<ViewPager2>(R.id.detailViewPage)
        var view: NewsDetailView? = null
        assertTrue(AppHarness.runUntil {
            // The pager's first child is its inner RecyclerView. The current item's holder is
            // looked up again on each poll, because it may not be bound yet.
            view = ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView as? NewsDetailView)
            // The Elvis operator binds tighter than the comparison, so a missing view or holder
            // counts as zero rows and the wait goes on.
            view?.contentView?.childCount ?: 0 > 0
        })
        // The view is non-null here, since the assert only passes once a page with rows was found.
        return view!!
    }

    private fun rowView(page: NewsDetailView, type: Int): View {
        val position = page.adapter.data.indexOfFirst { it.customType == type }
        // Rows off screen have no view holder until they are scrolled into view, hence the scroll
        // before the lookup.
        page.contentView.scrollToPosition(position)
        var row: View? = null
        assertTrue(AppHarness.runUntil { row = page.contentView.findViewHolderForAdapterPosition(position)?.itemView; row != null })
        return row!!
    }

    /**
     * Collects the text of every TextView under a view, depth first in child order, so asserts can
     * find strings anywhere in a row.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Signs a new user up and stores the tokens as the login screen does. */
    private fun signIn(email: String) = runBlocking {
        // Every user made here gets the fixed password secret123, and no user id is set on
        // NmgApplication.
        val result = RepositoryImp().signup(RetrofitClient.deviceToken, email, "secret123", false)
        NmgApplication.instance.preferences.accessToken = "Bearer " + result.access_token
        NmgApplication.instance.preferences.refreshToken = result.refresh_token
        NmgApplication.instance.preferences.expiredIn = result.expires_in
    }

    @Test
    fun aPushedArticleOpensWithItsHeaderTextAndImages() {
        // A push_id extra makes MainActivity forward to the article screen for that id.
        val activity = mainWith("push_id" to "1")
        assertTrue(activity is NewsDetailActivity)
        val page = page(activity as NewsDetailActivity)
        // The first six rows read as header, text, two image rows and two text rows.
        assertEquals(listOf(11, 8, 4, 4, 8, 8), page.adapter.data.take(6).map { it.customType })
        assertEquals("台北捷運新路線年底通車", (rowView(page, 11) as ArticleHeaderView).titleView.text.toString())
        assertEquals("台北捷運新路線預計年底通車，沿線共設十二個車站。", (rowView(page, 8) as TextView).text.toString())
        assertEquals("新路線車站示意圖", rowView(page, 4).findViewById<TextView>(R.id.tvCaption).text.toString())
    }

    @Test
    fun swipingShowsTheNextArticle() {
        val activity = open("1")
        page(activity)
        // The following article is fetched in the background, and the pager needs a second entry
        // in details before it can move to item 1.
        assertTrue(AppHarness.runUntil { activity.details.size >= 2 })
        activity.findViewById<ViewPager2>(R.id.detailViewPage).currentItem = 1
        assertEquals("五月物價指數出爐 外食漲幅最大", (rowView(page(activity), 11) as ArticleHeaderView).titleView.text.toString())
        // Showing page 1 brings in one more article after it, so details reaches 3.
        assertTrue(AppHarness.runUntil { activity.details.size >= 3 })
    }

    @Test
    fun aGuestIsSentToLoginAndASignedInCommentShowsInTheList() {
        val page = page(open("2"))
        val input = page.findViewById<EditText>(R.id.el_comment)
        input.setText("很實用的整理")
        // As a guest, send opens the login screen instead of posting.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        signIn("reader@example.com")
        // With tokens stored by signIn, the same send now posts the comment.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // The comment row is type 15; its payload list fills once the posted comment comes back
        // from the server.
        assertTrue(AppHarness.runUntil { page.adapter.data.any { it.customType == 15 && (it.payload as List<*>).isNotEmpty() } })
        // The row shows the count, the comment text and the name reader.
        assertTrue(texts(rowView(page, 15)).containsAll(listOf("留言（1）", "很實用的整理", "reader")))
        // The input is cleared after a successful post.
        assertEquals("", input.text.toString())
    }

    @Test
    fun bookmarkingAddsTheArticleToTheUsersBookmarksAndAgainRemovesIt() {
        signIn("saver@example.com")
        val page = page(open("3"))
        val button = page.findViewById<TextView>(R.id.tv_bookmark)
        // Each call asks the server, not the screen, for the user's bookmark ids, passing the
        // arguments 0 and 10.
        val bookmarks = { runBlocking { RetrofitClient.reqApi.getBookmarks(NmgApplication.instance.preferences.accessToken!!, 0, 10).data.map { it.id } } }
        button.performClick()
        assertTrue(AppHarness.runUntil { button.text == "已收藏" })
        // After the first click the server's list holds exactly article 3.
        assertEquals(listOf(3), bookmarks())
        button.performClick()
        assertTrue(AppHarness.runUntil { button.text == "收藏" })
        assertEquals(emptyList<Int>(), bookmarks())
    }

    @Test
    fun aLockedArticleShowsTheMembersOnlyViewWithItsLoginButton() {
        val page = page(open("5"))
        // A locked article has only two rows, 17 then 18.
        assertEquals(listOf(17, 18), page.adapter.data.map { it.customType })
        val exclusive = rowView(page, 17) as ArticleExclusiveView
        assertTrue(exclusive.memberExclusiveView.isShown)
        // The preview is the second-to-last child of the content layout. The members-only view
        // must sit at or below its bottom edge, and both must be visible.
        val preview = exclusive.findViewById<android.widget.LinearLayout>(R.id.ll_content_view).let { it.getChildAt(it.childCount - 2) }
        assertTrue(preview.isShown && exclusive.memberExclusiveView.top >= preview.bottom)
        exclusive.memberExclusiveView.findViewById<View>(R.id.tv_member_btn).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAolVideoPlaysAboveTheArticleUntilClosed() {
        val page = page(open("7"))
        val player = page.findViewById<PlayerView>(R.id.videoPlayerView)
        // The wait needs both the player view shown and the binder's player reporting playback.
        assertTrue(AppHarness.runUntil { player.isShown && page.binder?.player?.isPlaying == true })
        // The header's cover image is hidden while the video plays above the article.
        assertEquals(View.GONE, rowView(page, 11).findViewById<View>(R.id.iv_cover).visibility)
        page.findViewById<View>(R.id.videoCloseBtn).performClick()
        assertEquals(View.GONE, player.visibility)
        // Closing hides the player and also stops playback.
        assertTrue(page.binder?.player?.isPlaying == false)
    }

    @Test
    fun tappingAnImageOpensTheGalleryAtThatImage() {
        val page = page(open("1"))
        // The last image row is tapped; the gallery must open at index 1, so that image is the
        // second entry the gallery receives.
        val position = page.adapter.data.indexOfLast { it.customType == 4 }
        page.contentView.scrollToPosition(position)
        AppHarness.runUntil { page.contentView.findViewHolderForAdapterPosition(position) != null }
        page.contentView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv).performClick()
        val gallery = AppHarness.launch(shadowOf(app).nextStartedActivity) as ImageGalleryActivity
        val pager = gallery.findViewById<CrashFixedViewPager>(R.id.vp)
        assertTrue(AppHarness.runUntil { pager.currentItem == 1 })
        assertEquals("沿線站點分布", gallery.findViewById<TextView>(R.id.tv_caption).text.toString())
        // An image address with an escape in it opens at its own page too
        val urls = arrayListOf("https://img.example/a.png", "https://img.example/b%20c.png")
        // The start address carries a %20 escape, and it must still be matched to index 1 of the
        // list.
        ImageGalleryActivity.start(app, urls[1], null, urls, HashMap())
        val other = AppHarness.launch(shadowOf(app).nextStartedActivity).findViewById<CrashFixedViewPager>(R.id.vp)
        assertTrue(AppHarness.runUntil { other.currentItem == 1 })
    }

    @Test
    fun aTagLinkInTheArticleOpensTheTagList() {
        val page = page(open("6"))
        // The first child of a type 7 row is a TextView. Its only URLSpan is clicked directly
        // rather than by touch.
        val text = (rowView(page, 7) as ViewGroup).getChildAt(0) as TextView
        (text.text as Spanned).getSpans(0, text.text.length, URLSpan::class.java).single().onClick(text)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TagListActivity::class.java.name, started.component!!.className)
        // The tag id goes out as an int extra, 106, the id in the link.
        assertEquals(106, started.getIntExtra("tag_id", 0))
        // A link whose body is plain text keeps that text, and it is what the link covers
        val plain = createHtmlTextView(app, "見<a href=\"publisher://inapp?page=tag&id=106&name=AI\">AI</a>", null, null).text as Spanned
        // The anchor markup is dropped, leaving the link's text inline.
        assertEquals("見AI", plain.toString())
        // In 見AI, of length 3, the span runs from 1 until 3, so it covers exactly the two letters
        // of the link text.
        assertEquals(1 until 3, plain.getSpans(0, plain.length, URLSpan::class.java).single().let { plain.getSpanStart(it) until plain.getSpanEnd(it) })
    }

    @Test
    fun aSharedLinkOpensItsArticleThroughTheDeepLinkScreen() {
        // The server resolves this shared article address to article 4, which must be the first
        // entry in details.
        val activity = mainWith("detail_share_id" to "https://www.publisher.example/p/50004")
        assertTrue(activity is NewsDetailActivity)
        assertEquals(4, (activity as NewsDetailActivity).details.first().id)
    }
}
