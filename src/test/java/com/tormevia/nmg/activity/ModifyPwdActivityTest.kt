/*
 * Tests the change-password screen for a user who is signed up and logged in directly through
 * RepositoryImp. The tokens and user id are stored in NmgApplication the way a login would store
 * them. The same screen is submitted twice. The first submit uses a wrong old password and must
 * end with an error toast, with both progress and tip hidden. The second uses the right one and
 * shows the success tip. A final email login with the new password checks that the server took the
 * change.
 */
package com.tormevia.nmg.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.activity.LoginActivityTest.Companion.type
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.signup
import com.tormevia.nmg.widget.TipDialogView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ModifyPwdActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }
    }

    @Test
    fun aPasswordChangeNeedsTheRightOldPassword() {
        val repository = RepositoryImp()
        runBlocking {
            val result = repository.signup(RetrofitClient.deviceToken, "dan@example.com", "secret123", false)
            // The access token is stored with its Bearer prefix, the form the other tests read
            // from preferences.
            NmgApplication.instance.preferences.accessToken = "Bearer " + result.access_token
            NmgApplication.instance.preferences.refreshToken = result.refresh_token
            NmgApplication.instance.preferences.expiredIn = result.expires_in
            // The user id is fetched from the server's user info only after the token is stored.
            NmgApplication.instance.setUserId(repository.getUserInfo("0").user_id)
        }
        val modify = AppHarness.launch(Intent(RuntimeEnvironment.getApplication(), ModifyPwdActivity::class.java))
        val tip = modify.findViewById<TipDialogView>(R.id.tip_dialog)
        // Fills the old password and the same new value into both the new and the confirm fields,
        // then submits.
        fun change(old: String) {
            modify.type(R.id.et_password_now, old)
            modify.type(R.id.et_password_new, "newsecret1")
            modify.type(R.id.et_password_again, "newsecret1")
            modify.findViewById<View>(R.id.btn_modify).performClick()
        }
        change("not-it")
        val loading = modify.findViewById<View>(R.id.progress_loading)
        // Progress is shown as soon as the click happens, before the request returns.
        assertEquals(View.VISIBLE, loading.visibility)
        AppHarness.runUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals("舊密碼不正確", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, loading.visibility)
        assertEquals(View.GONE, tip.visibility)

        // The main looper clock moves one second on before the second submit, so anything the
        // first attempt scheduled within that second has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        change("secret123")
        AppHarness.runUntil { tip.visibility == View.VISIBLE }
        assertEquals("密碼成功更新", tip.tvContent)
        // A login with the new password through the repository proves the server, not only the
        // screen, accepted the change.
        val relogin = runBlocking { repository.loginWithEmail(RetrofitClient.deviceToken, "dan@example.com", "newsecret1") }
        assertTrue(relogin.access_token!!.isNotEmpty())
    }
}
