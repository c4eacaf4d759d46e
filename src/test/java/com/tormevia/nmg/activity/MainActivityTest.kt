/*
 * Checks the home screen: tab taps, the back-to-close dialog, deep links and push extras handled
 * at launch, and returning to it after an email login from the settings tab. Most tests use
 * laterLaunch, which settles and finishes a first launch so that the second launch gets past the
 * first-run screens. AppHarness.settle then follows started activities to the one the app ends on.
 * liveServer(), defined in SplashActivityTest.kt, reads back what the app sent to the server.
 */
package com.tormevia.nmg.activity

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.LoginActivityTest.Companion.type
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.fragment.SearchPage
import com.tormevia.nmg.fragment.SettingPage
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.signup
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowViewRootImpl

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }

        /** The screen a later launch settles on (the first one shows the walkthrough), opening [link] if given. */
        fun laterLaunch(link: String? = null): Activity {
            // The first launch is settled and then finished, so the next launch is not a first
            // run; the second launch gets a freshly built launcher intent.
            AppHarness.settle(AppHarness.launch(AppHarness.launcherIntent())).finish()
            val intent = AppHarness.launcherIntent()
            // A link turns the launcher intent into ACTION_VIEW with that URI, the way a tapped
            // link is delivered.
            link?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
            return AppHarness.settle(AppHarness.launch(intent))
        }
    }

    @Test
    fun aTabTapShowsThatPage() {
        val main = laterLaunch() as MainActivity
        main.findViewById<RadioButton>(R.id.rbSearch).performClick()
        assertTrue(main.getCurrentFragment() is SearchPage)
        assertEquals(R.id.rbSearch, main.findViewById<RadioGroup>(R.id.mHomeRadioGroup).checkedRadioButtonId)
    }

    @Test
    fun backAsksToCloseTheAppAndConfirmCloses() {
        val main = laterLaunch() as MainActivity
        // The window focus change is pushed through the shadow view root and awaited before back
        // is pressed, so the screen is in the focused state a user would be in.
        Shadow.extract<ShadowViewRootImpl>(main.window.decorView.viewRootImpl).callWindowFocusChanged(true)
        AppHarness.runUntil { main.hasWindowFocus() }
        main.onBackPressed()
        // The dialog is taken as the latest one shown, so no other dialog may appear between the
        // back press and this line.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("確定關閉app？", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHarness.runUntil { main.isFinishing })
    }

    @Test
    fun aTagLinkOpensTheTagListWithThatTagsPosts() {
        // The cast fails the test if the link lands on any screen other than TagListActivity.
        val screen = laterLaunch("publisher://inapp?page=tag&id=101&name=台北") as TagListActivity
        assertTrue(AppHarness.runUntil { screen.adapter.getItems().isNotEmpty() })
        assertEquals("台北", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        // Ad rows are filtered out before comparing, so the expected list holds only the post ids
        // for tag 101, in server order.
        assertEquals(listOf(1, 4, 11, 13, 19), screen.adapter.getItems().filter { it.type != "ad" }.map { it.id })
    }

    @Test
    fun anEmailLoginFromTheMyTabReturnsToTheRunningMainScreenAndUploadsThePushSetting() {
        val main = laterLaunch() as MainActivity
        runBlocking { RepositoryImp().signup(RetrofitClient.deviceToken, "cat@mail.example", "secret1", false) }
        // Notifications are turned off in the shadow NotificationManager before login, so the push
        // setting the app uploads after login should be off.
        shadowOf(main.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        main.findViewById<RadioButton>(R.id.rbSetting).performClick()
        // single() fails unless exactly one SettingPage is attached to the fragment manager.
        main.supportFragmentManager.fragments.filterIsInstance<SettingPage>().single().requireView().findViewById<View>(R.id.btn_login).performClick()
        val login = AppHarness.settle(main) as LoginActivity
        login.type(R.id.el_email, "cat@mail.example")
        login.type(R.id.et_password, "secret1")
        login.findViewById<View>(R.id.btn_login).performClick()
        // assertSame shows that the same MainActivity instance is resumed, rather than a new one
        // being started.
        assertSame(main, AppHarness.settle(login))
        assertTrue(login.isFinishing)
        // The server's push flag for the logged-in user id is polled until it reads false, because
        // the upload happens after the screen returns.
        assertTrue(AppHarness.runUntil { !liveServer().pushEnabled(NmgApplication.instance.userId.toInt()) })
    }

    @Test
    fun aPushedSearchRouteWithoutAKeywordOpensTheSearchTab() {
        // The page=search extra with empty JSON params carries no keyword, and still lands on the
        // search tab.
        val main = AppHarness.settle(AppHarness.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("page", "search").putExtra("params", "{}"))) as MainActivity
        assertTrue(main.getCurrentFragment() is SearchPage)
    }

    @Test
    fun aSiteLinkThatNamesNoArticleOpensAsAWebPage() {
        // A tag link whose id is not a number leaves the app on MainActivity instead of opening
        // the tag list.
        assertTrue(laterLaunch("publisher://inapp?page=tag&id=abc&name=咖啡") is MainActivity)
        val link = "https://www.publisher.example/about/contact-the-editors"
        // A site address with no article in its path goes to WebViewActivity, carrying the whole
        // link in its url extra.
        val screen = laterLaunch(link)
        assertTrue(screen is WebViewActivity)
        assertEquals(link, screen.intent.getStringExtra("url"))
    }
}
