/*
 * Drives the login and registration screens under Robolectric against the server that AppHarness
 * starts once per class. A test opens LoginActivity, fills fields by id and clicks. It then waits
 * through AppHarness.runUntil for a started intent or a toast. Outcomes are read from the shadow
 * application's started-activity queue, from ShadowToast, and from the preferences and user id on
 * NmgApplication.instance. Other activity tests import the companion's openLogin, type and logIn
 * helpers, so changing them changes those tests too.
 */
package com.tormevia.nmg.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.tormevia.jetsonews.R
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.signup
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Email sign-up and login through the account screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }

        /**
         * This is a getter, not a stored value, so each access re-reads the application of the
         * current test's Robolectric environment rather than keeping the first test's.
         */
        private val app get() = shadowOf(RuntimeEnvironment.getApplication())
        private val prefs get() = NmgApplication.instance.preferences

        /**
         * Fills an EditText found by id on any screen; MainActivityTest, ModifyPwdActivityTest and
         * ResetPasswordActivityTest import it.
         */
        fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

        fun openLogin() = AppHarness.launch(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))

        /** Fills in and sends the login form; returns the screen it started, if any. */
        fun logIn(email: String, password: String): Activity {
            val login = openLogin()
            login.type(R.id.el_email, email)
            login.type(R.id.et_password, password)
            login.findViewById<android.view.View>(R.id.btn_login).performClick()
            // The wait ends on either outcome: a queued intent on success or any toast on failure.
            // peekNextStartedActivity leaves the intent in the queue, so callers can still take it
            // with nextStartedActivity.
            AppHarness.runUntil { app.peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0 }
            // Returns the login screen itself, not the started one; callers read the started
            // intent from the shadow application.
            return login
        }
    }

    @Test
    fun registerThenLogInWithTheSameEmail() {
        val login = openLogin()
        // The register link only queues an intent; Robolectric does not start it, so the test
        // launches it through AppHarness.
        login.findViewById<android.view.View>(R.id.tv_register).performClick()
        val register = AppHarness.launch(app.nextStartedActivity)
        register.type(R.id.el_email, "amy@example.com")
        register.type(R.id.et_password, "secret123")
        register.type(R.id.et_password_again, "secret123")
        register.findViewById<android.view.View>(R.id.iv_check).performClick()
        register.findViewById<android.view.View>(R.id.btn_login).performClick()
        // A completed registration finishes both the register screen and the login screen beneath
        // it.
        assertTrue(AppHarness.runUntil { register.isFinishing })
        assertTrue(login.isFinishing)
        val registeredToken = prefs.accessToken
        assertTrue(registeredToken!!.startsWith("Bearer "))

        // Clearing the token first means the assertNotEquals below can only pass if logIn stored a
        // newly issued token.
        prefs.accessToken = ""
        logIn("amy@example.com", "secret123")
        val main = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("IS_LOGIN", false))
        assertNotEquals(registeredToken, prefs.accessToken)
        assertTrue(prefs.accessToken!!.startsWith("Bearer "))
        assertTrue(NmgApplication.instance.userId.toInt() > 0)
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheServersMessage() {
        // Bob is signed up directly through the repository, so the login screen is the only UI
        // under test.
        runBlocking { RepositoryImp().signup(RetrofitClient.deviceToken, "bob@example.com", "secret123", false) }
        val login = logIn("bob@example.com", "wrong-pass")
        assertEquals("電郵或密碼錯誤", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity is null when nothing was queued, so no screen was opened after the
        // refusal.
        assertEquals(null, app.nextStartedActivity)
        assertTrue(prefs.accessToken.isNullOrEmpty())
        // The user id is a String, and it stays "0" when no one is signed in.
        assertEquals("0", NmgApplication.instance.userId)
        // After the failure the progress view must be hidden again, not left spinning.
        assertEquals(android.view.View.GONE, login.findViewById<android.view.View>(R.id.progress_loading).visibility)
    }

    @Test
    fun googleSignInOnTheLoginScreenSignsTheDevicesAccountIn() {
        val login = openLogin()
        login.findViewById<android.view.View>(R.id.sign_in_button).performClick()
        // settle follows the chain of started screens from the login screen and returns the one
        // the app ends on.
        val main = AppHarness.settle(login)
        assertTrue(main is MainActivity && main.intent.getBooleanExtra("IS_LOGIN", false))
        // A Google sign-in also sets the thirdLogin flag, besides storing a Bearer token.
        assertTrue(prefs.accessToken!!.startsWith("Bearer ") && prefs.thirdLogin)
        assertTrue(NmgApplication.instance.userId.toInt() > 0)
    }
}
