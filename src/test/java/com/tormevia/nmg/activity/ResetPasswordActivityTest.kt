/*
 * Tests the forgot-password screen, reached through the login screen's link. First, an address
 * that was never signed up yields an error toast, with the tip and progress both hidden. Then a
 * second address is signed up through RepositoryImp and submitted on the same screen instance,
 * which shows the mail-sent tip.
 */
package com.tormevia.nmg.activity

import android.os.Looper
import android.view.View
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.activity.LoginActivityTest.Companion.openLogin
import com.tormevia.nmg.activity.LoginActivityTest.Companion.type
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.signup
import com.tormevia.nmg.widget.TipDialogView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    @Test
    fun anUnknownEmailShowsTheErrorAndAKnownOneTheMailSentDialog() {
        openLogin().findViewById<View>(R.id.tv_forget_pwd).performClick()
        // The forgot-password link only queues an intent, so it is launched by hand.
        val reset = AppHarness.launch(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val tip = reset.findViewById<TipDialogView>(R.id.tip_dialog)
        reset.type(R.id.el_email, "nobody@example.com")
        reset.findViewById<View>(R.id.btn_send).performClick()
        // The result of the wait is not asserted; the toast text check below fails if no toast
        // came.
        AppHarness.runUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals("此電郵尚未註冊", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, tip.visibility)
        assertEquals(View.GONE, reset.findViewById<View>(R.id.progress_loading).visibility)

        // The second address is signed up directly against the server before the retry.
        runBlocking { RepositoryImp().signup(RetrofitClient.deviceToken, "cat@example.com", "secret123", false) }
        // The main looper clock advances one second between the two submits, so tasks scheduled by
        // the first submit within that second have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        reset.type(R.id.el_email, "cat@example.com")
        reset.findViewById<View>(R.id.btn_send).performClick()
        AppHarness.runUntil { tip.visibility == View.VISIBLE }
        // The expected tip text includes a line break, and it is matched exactly.
        assertEquals("我們已發送電郵至登記帳號，\n請按指示進行更新。", tip.tvContent)
    }
}
