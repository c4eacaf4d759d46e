/*
 * Exercises the Collect tab of MainActivity when signed out, where it offers sign-in, and when
 * signed in with bookmarks created through the repository beforehand. openCollect must run before
 * view(), because it assigns the lateinit page. The session is written to preferences before the
 * tab opens, so the tab sees a signed-in user when it loads. Lists load asynchronously, so checks
 * poll through AppHarness.runUntil instead of asserting once.
 */
package com.tormevia.nmg.fragment

import android.content.DialogInterface
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.activity.MainActivity
import com.tormevia.nmg.activity.MainActivityTest
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.addBookmark
import com.tormevia.nmg.net.getBookmarks
import com.tormevia.nmg.net.signup
import com.tormevia.nmg.widget.ItemStyleListVideo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Collect tab (CollectPage) in MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CollectPageTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    /**
     * Talks to the same server as the app, both to seed bookmarks and to read them back after the
     * UI changes them.
     */
    private val repository = RepositoryImp()
    private lateinit var page: CollectPage

    /**
     * Throws if openCollect has not yet assigned page.
     */
    private fun view(id: Int): View = page.requireView().findViewById(id)

    private fun openCollect() {
        val main = MainActivityTest.laterLaunch() as MainActivity
        main.findViewById<RadioButton>(R.id.rbCollect).performClick()
        // The radio click switches MainActivity's current fragment; the cast fails if any other
        // tab is showing.
        page = main.getCurrentFragment() as CollectPage
    }

    @Test
    fun signedOutItAsksToSignIn() {
        openCollect()
        assertTrue(view(R.id.ll_collect_login).isShown)
        view(R.id.btn_collect_login).performClick()
        // nextStartedActivity consumes the application's record of started activities, so this
        // reads the activity the sign-in button started.
        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    /** Bookmarks are added through the repository call the article screen's bookmark button makes. */
    @Test
    fun bookmarksFromArticlesShowAndALongPressRemovesOne() {
        runBlocking {
            val login = repository.signup(RetrofitClient.deviceToken, "reader8@mail.example", "secret1", false)
            // The session is written by hand the way the app stores it: the access token with a
            // "Bearer " prefix, followed by the refresh token and the expiry.
            NmgApplication.instance.preferences.accessToken = "Bearer " + login.access_token
            NmgApplication.instance.preferences.refreshToken = login.refresh_token
            NmgApplication.instance.preferences.expiredIn = login.expires_in
            // Video 304 is bookmarked first and post 4 second; the expected titles below list the
            // post above the video, so the newest bookmark shows first.
            repository.addBookmark("304", "video")
            repository.addBookmark("4", "post")
        }
        openCollect()
        val list = view(R.id.rv_collect) as RecyclerView
        // Video rows are ItemStyleListVideo and keep their title in tv_video_title, while other
        // rows use tv_news_title; it is a lambda so each poll re-reads the current children.
        val titles = { list.children.map { it.findViewById<TextView>(if (it is ItemStyleListVideo) R.id.tv_video_title else R.id.tv_news_title).text.toString() }.toList() }
        assertTrue(AppHarness.runUntil { titles() == listOf("網紅咖啡廳新開幕 排隊人潮不斷", "在家手沖咖啡入門") })
        assertTrue(!view(R.id.ll_collect_login).isShown)
        // Long-pressing row 0, which is post 4, opens a confirmation dialog whose positive button
        // removes that bookmark.
        list.getChildAt(0).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHarness.runUntil { titles() == listOf("在家手沖咖啡入門") })
        // The server now holds only video 304, so the removal reached the backend and not just the
        // list.
        assertEquals(listOf(304), runBlocking { repository.getBookmarks(0, 10) }.data.map { it.id })
    }
}
