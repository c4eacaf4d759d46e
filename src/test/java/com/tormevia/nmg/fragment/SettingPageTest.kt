/*
 * Drives the Settings tab through several states and actions: signed out, sign-in through
 * LoginActivity, a nickname change, the notification switch, logout and an avatar upload. Each
 * effect is checked on the server through RepositoryImp or NewsApiServer as well as on screen.
 * openSettings launches the app twice and finishes the first, so the kept activity is a later
 * launch, then selects the settings radio button. Network-bound steps poll with
 * AppHarness.runUntil. The avatar test also feeds permission, picker and cropper results by hand
 * through Robolectric shadows, with native graphics so real bitmaps can be encoded and decoded.
 */
package com.tormevia.nmg.fragment

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.tormevia.nmg.AppHarness
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.activity.MainActivity
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.signup
import com.yalantis.ucrop.UCropActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import stub.server.NewsApiServer
import java.io.File
import java.net.URL

/** The Settings tab (SettingPage) in MainActivity, from a later launch of the app, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingPageTest {
    companion object {
        /**
         * Kept so the notification test can ask the server directly whether push is enabled for a
         * user.
         */
        lateinit var server: NewsApiServer

        @JvmStatic
        @BeforeClass
        fun server() {
            server = AppHarness.startServer()
        }
    }

    /**
     * A getter, so every use reads the current application's shadow; nextStartedActivity consumes
     * the entry it returns.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val repository = RepositoryImp()
    private lateinit var main: MainActivity
    /**
     * Looked up on every read; single() throws if there is no SettingPage or more than one.
     */
    private val page get() = main.supportFragmentManager.fragments.filterIsInstance<SettingPage>().single()

    private fun view(id: Int): View = page.requireView().findViewById(id)

    private fun openSettings() {
        AppHarness.settle(AppHarness.launch(AppHarness.launcherIntent())).finish()
        // The first launch is settled and finished, so this second one starts as a later launch of
        // the app.
        main = AppHarness.settle(AppHarness.launch(AppHarness.launcherIntent())) as MainActivity
        main.findViewById<RadioButton>(R.id.rbSetting).performClick()
        // Waits for the fragment to be resumed before its views are used.
        AppHarness.runUntil { page.isResumed }
    }

    /** Signs up on the server, then signs in from the tab's login button through LoginActivity. */
    private fun signIn(email: String) {
        // The account is created directly on the server with password secret1, so the form below
        // only has to sign in.
        runBlocking { repository.signup(RetrofitClient.deviceToken, email, "secret1", false) }
        view(R.id.btn_login).performClick()
        // The Intent the login button started is launched as a real LoginActivity so its form can
        // be filled in.
        val login = AppHarness.launch(app.nextStartedActivity) as LoginActivity
        login.findViewById<EditText>(R.id.el_email).setText(email)
        login.findViewById<EditText>(R.id.et_password).setText("secret1")
        login.findViewById<View>(R.id.btn_login).performClick()
        // tv_name getting text is the sign that the tab has picked up the signed-in user.
        AppHarness.runUntil { (view(R.id.tv_name) as TextView).text.isNotEmpty() }
        login.finish()
    }

    @Test
    fun signedInTheProfileShowsAndANewNicknameIsStored() {
        openSettings()
        assertEquals(View.VISIBLE, view(R.id.rl_no_login).visibility)
        signIn("amy@mail.example")
        assertEquals("amy", (view(R.id.tv_name) as TextView).text.toString())
        assertEquals(View.GONE, view(R.id.rl_no_login).visibility)
        view(R.id.rl_modify_name).performClick()
        (view(R.id.et_modify_name) as EditText).apply { setText("Amy Chan") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Polls the server until the stored nickname matches, so the change was saved remotely and
        // not only shown.
        assertTrue(AppHarness.runUntil { runBlocking { repository.getUserInfo("0") }.nickname == "Amy Chan" })
        assertEquals("Amy Chan", (view(R.id.tv_name) as TextView).text.toString())
    }

    @Test
    fun theNotificationSwitchStoresPushEnabledOnReturnFromTheSystemSettings() {
        openSettings()
        // The user id the server issues for this device token, as an Int so the server's push
        // state can be queried for it.
        val deviceUser = runBlocking { repository.generateUserId(RetrofitClient.deviceToken) }.user_id.toInt()
        view(R.id.fcm_sw).performClick()
        // The switch sends the user to the system's per-app notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, app.nextStartedActivity.action)
        // Notifications are turned off while the user is away, then a pause, resume and reflective
        // onPostResume replay the return from settings, after which the app should report push as
        // disabled for the device user.
        shadowOf(main.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // back from the system settings
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onPostResume")
        assertTrue(AppHarness.runUntil { !server.pushEnabled(deviceUser) })
    }

    @Test
    fun logoutEndsTheSessionAndShowsTheSignedOutState() {
        openSettings()
        signIn("ben@mail.example")
        // Kept so the test can prove after logout that the server no longer accepts this token.
        val token = NmgApplication.instance.preferences.accessToken!!
        view(R.id.rl_logout).performClick()
        assertTrue(AppHarness.runUntil { view(R.id.rl_no_login).visibility == View.VISIBLE })
        assertEquals(View.GONE, view(R.id.rl_logined).visibility)
        // Logout leaves the refresh token as an empty string and resets userId to "0".
        assertEquals("", NmgApplication.instance.preferences.refreshToken)
        assertEquals("0", NmgApplication.instance.userId)
        // A request with the old access token now fails, so the session ended on the server and
        // not only locally.
        assertTrue(runCatching { runBlocking { RetrofitClient.reqApi.getUserProfile(token, "0", RetrofitClient.deviceToken) } }.isFailure)
    }

    @Test
    fun aPickedImageIsCroppedSquareAndUploadedAsTheAvatar() {
        openSettings()
        signIn("cat@mail.example")
        view(R.id.rl_select_photo).performClick()
        AppHarness.runUntil { shadowOf(main).lastRequestedPermission != null }
        val asked = shadowOf(main).lastRequestedPermission
        app.grantPermissions(*asked.requestedPermissions)
        // Every requested permission is granted, and the result array of zeros reports each one as
        // PERMISSION_GRANTED.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        AppHarness.runUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(main).nextStartedActivityForResult
        // The image picker is started for a result with request code 1001.
        assertEquals(1001, chooser.requestCode)
        val picked = File(main.cacheDir, "picked.png")
        // A 900×600 PNG, wider than it is tall, so a square upload shows that cropping took place.
        picked.outputStream().use { Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Returning the file's Uri as the picker's result makes the tab start the cropper for a
        // result.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(main).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        // UCropActivity really runs on the given intent, and its result code and intent are passed
        // back to main as the crop result.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        assertTrue(AppHarness.runUntil { runBlocking { repository.getUserInfo("0") }.avatar != null })
        val avatar = URL(runBlocking { repository.getUserInfo("0") }.avatar).readBytes()
        val image = BitmapFactory.decodeByteArray(avatar, 0, avatar.size)
        // The avatar stored on the server is downloaded and decoded; equal sides show the 900×600
        // image was cropped square before upload.
        assertEquals(image.width, image.height)
        // The tab's avatar view ends up holding a decoded bitmap.
        assertTrue(AppHarness.runUntil { (view(R.id.iv_user_logo) as ImageView).drawable is BitmapDrawable })
    }
}
