/*
 * Runs the member login screen, which offers email and password login plus Facebook and Google
 * sign-in. Each path sends credentials through the repository, stores the returned tokens in the
 * app preferences, fetches user info, and posts a LoginSuccess event. The isLoading flag and the
 * progress overlay are shared by both paths and block a second submit while a request is pending.
 * Facebook results come back through onActivityResult, which hands them to callbackManager and
 * then to the registered callback. Google results arrive under request code 1004, and the token is
 * fetched in the background before loginWithSocial runs.
 */
package com.tormevia.nmg.activity

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.PersistableBundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import com.tormevia.nmg.widget.CustomButton

import app.util.defaultClickInterval
import app.util.launchIo
import app.util.setClickListener

import app.links.PlayListCache

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Supplies the base activity with a screen name, a route path, a plain BaseViewModel class and the
 * login layout. The rest of the class wires the login views.
 */
class LoginActivity : BaseViewModelActivity<BaseViewModel>() {

    override fun getScreenName(): String? {
        return "account_settings"
    }

    override fun getRoutePath(): String? {
        return "/my-account/login"
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return com.tormevia.jetsonews.R.layout.activity_login
    }

    /**
     * One repository per activity instance, used by both login paths and by the follow-up
     * getUserInfo call.
     */
    val repository = RepositoryImp()
    /**
     * Starts false. The first toggle makes it true, which shows the password as plain text with
     * the password_hide icon. The next toggle masks it again.
     */
    var passwordHidden: Boolean = false
    lateinit var callbackManager: CallbackManager
    lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Set before a login request and cleared when the response arrives or when onLoginError runs.
     * While it is true, onLoginClick and loginWithSocial return at once.
     */
    var isLoading = false
    /**
     * Read from the "from" extra in initViews, and null when that extra is absent. The value
     * "guide" hides the back button, shows skip, and makes skip open MainActivity.
     */
    var fromSource: String? = ""

    fun onBackClick(view: View) {
        finish()
    }

    fun onSkipClick(view: View) {
        // Only when the screen was opened from the guide does skip start MainActivity before
        // finishing. Otherwise it just closes this screen.
        if (fromSource == "guide") {
            var intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    fun onHideKeyboardClick(view: View) {
        val inputMethodManager =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The email field's window token identifies the window whose keyboard is hidden. Flag 0
        // asks for no special hide behaviour.
        var email_elem = findViewById<EditText>(R.id.el_email)
        inputMethodManager.hideSoftInputFromWindow(
            email_elem.windowToken,
            0
        )
    }

    fun onRegisterClick(view: View) {
        var intent = Intent(this, RegisterActivity::class.java)
        // Forwards the origin to RegisterActivity, or sends no extra when the origin is null.
        if (fromSource != null) {
            intent.putExtra("from", fromSource)
        }
        startActivity(intent)
    }

    fun onForgetPasswordClick(view: View) {
        var intent = Intent(this, ResetPasswordActivity::class.java)
        startActivity(intent)
    }

    fun onPasswordVisibilityClick(view: View) {
        passwordHidden = !passwordHidden
        if (passwordHidden) {
            var tv = findViewById<ImageView>(R.id.iv_password_hide)
            tv.setImageResource(com.tormevia.jetsonews.R.drawable.password_hide)

            var et = findViewById<EditText>(R.id.et_password)
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            var tv = findViewById<ImageView>(R.id.iv_password_hide)
            tv.setImageResource(com.tormevia.jetsonews.R.drawable.password_show)

            var et = findViewById<EditText>(R.id.et_password)
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    fun onLoginClick(view: View) {
        val manager = applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        // activeNetworkInfo is null when there is no active network. This check comes before the
        // inputs are read, so an offline tap never sets isLoading.
        val info = manager.activeNetworkInfo
        if (info == null || !info.isAvailable) {
            Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
            return
        }
        if (isLoading) return
        // Both fields are trimmed, so input made only of spaces counts as empty. The password is
        // also sent without its leading and trailing spaces.
        var email = findViewById<EditText>(R.id.el_email).text.toString().trim()
        var password = findViewById<EditText>(R.id.et_password).text.toString().trim()
        if (email.length == 0) {
            Toast.makeText(this, "電郵不能為空", Toast.LENGTH_LONG).show()
            return
        }
        if (password.length == 0) {
            Toast.makeText(this, "密碼不能為空", Toast.LENGTH_LONG).show()
            return
        }
        // The overlay is shown and the flag is set before the request starts, so a second tap
        // during it returns at the isLoading check.
        findViewById<RelativeLayout>(R.id.progress_loading).setVisibility(View.VISIBLE)
        isLoading = true
        viewModel.launch {
            var result = repository.loginWithEmail(
                RetrofitClient.deviceToken,
                email,
                password
            )
            // Cleared before the error check so that both outcomes hide the overlay. onLoginError
            // repeats the same reset on the error path.
            isLoading = false
            findViewById<RelativeLayout>(R.id.progress_loading).setVisibility(View.GONE)
            if (result.error != null) {
                showMessage(result.error.message)
                onLoginError("")
                return@launch
            }
            // A response with no error but an empty refresh token ends here silently, with nothing
            // stored and the screen left open.
            if (result.refresh_token.isNullOrEmpty()) {
                return@launch
            }
            // The access token is stored with the "Bearer " scheme prefix. The refresh token and
            // expiry are stored exactly as returned.
            NmgApplication.instance.preferences.accessToken = "Bearer " + result.access_token
            NmgApplication.instance.preferences.refreshToken = result.refresh_token
            NmgApplication.instance.preferences.expiredIn = result.expires_in
            // Runs after the tokens are saved and passes "0" as is. Its user_id sets the app's
            // user id, and the whole object goes to tracking.
            val userInfo = repository.getUserInfo("0")
            NmgApplication.instance.setUserId(userInfo.user_id)
            TrackingManager.instance.setUserInfo(userInfo)
            EventBus.getDefault().post(NmgMessageEvent.LoginSuccess())
            // If the INTENT_FROM_DETAIL extra is true, the activity just finishes and returns to
            // its caller. If the extra is false or absent, PlayListCache is reset and MainActivity
            // is started through startForLogin.
            if (!this@LoginActivity.getIntent().getBooleanExtra(
                    getIntentExtraKey(),
                    false
                )
            ) {
                PlayListCache.reset()
                MainActivity.startForLogin(this@LoginActivity)
            } else {
                finish()
            }


        }

    }


    fun onFacebookLoginClick(permissions: ArrayList<String>, view: View)  {
        val manager = applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        val info = manager.activeNetworkInfo
        if (info == null || !info.isAvailable) {
            Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
            return
        }
        // Logs out of Facebook first so each tap starts a new login instead of reusing the
        // previous session. The result returns through onActivityResult to callbackManager.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().logInWithReadPermissions(this, permissions)
        TrackingManager.instance.trackEvent("facebook_login", null, this)
    }

    fun onGoogleLoginClick(view: View) {
        val manager = applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        val info = manager.activeNetworkInfo
        if (info == null || !info.isAvailable) {
            Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
            return
        }
        // Request code 1004 must match the branch in onActivityResult, because any other code is
        // routed to the Facebook callbackManager.
        var signInIntent = googleSignInClient.getSignInIntent()
        startActivityForResult(signInIntent, 1004)
        TrackingManager.instance.trackEvent("login_google", null, this)
    }

    override fun initViews() {
        // From the guide, back is hidden and skip is shown. From anywhere else, skip is hidden and
        // back stays visible.
        findViewById<TextView>(R.id.tv_title).setText("會員登入")
        fromSource = getIntent().getStringExtra("from")
        if (fromSource == "guide") {
            findViewById<RelativeLayout>(R.id.rl_back).setVisibility(View.GONE)
        } else {
            findViewById<TextView>(R.id.tv_skip).setVisibility(View.GONE)
        }

        var back = findViewById<RelativeLayout>(R.id.rl_back)
        // Only back and skip pass defaultClickInterval(); the other views use the listener's default
        // interval.
        back.setClickListener(interval = defaultClickInterval()) { onBackClick(it) }
        var skip = findViewById<TextView>(R.id.tv_skip)
        skip.setClickListener(interval = defaultClickInterval()) { onSkipClick(it) }
        var loginView = findViewById<RelativeLayout>(R.id.rl_login_view)
        loginView.setClickListener { onHideKeyboardClick(it) }
        var register = findViewById<TextView>(R.id.tv_register)
        register.setClickListener { onRegisterClick(it) }
        var forgetPassword = findViewById<TextView>(R.id.tv_forget_pwd)
        forgetPassword.setClickListener { onForgetPasswordClick(it) }
        var passwordToggle = findViewById<ImageView>(R.id.iv_password_hide)
        passwordToggle.setClickListener { onPasswordVisibilityClick(it) }
        var loginButton = findViewById<CustomButton>(R.id.btn_login)
        loginButton.setClickListener { onLoginClick(it) }

        var loginManager = LoginManager.getInstance()
        // Only onSuccess acts, passing the Facebook access token, or an empty string, to
        // loginWithSocial. Cancel and error leave the screen unchanged.
        loginManager.registerCallback(
            callbackManager, object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                }

                override fun onError(error: FacebookException) {
                }

                override fun onSuccess(loginResult: LoginResult) {
                    loginWithSocial("facebook", loginResult.accessToken?.token ?: "")
                }
            }
        )

        // The only read permission requested from Facebook is "email".
        var permissions = ArrayList<String>()
        permissions.add("email")
        var facebookLogin = findViewById<RelativeLayout>(R.id.login_button)
        facebookLogin.setClickListener { onFacebookLoginClick(permissions, it) }
        var googleLogin = findViewById<RelativeLayout>(R.id.sign_in_button)
        googleLogin.setClickListener { onGoogleLoginClick(it) }

        // Sets the Facebook and Google button backgrounds in code, reusing one variable for both
        // views.
        var googleLoginBtn = findViewById<RelativeLayout>(R.id.login_button)
        googleLoginBtn.setBackground(
            ContextCompat.getDrawable(this, com.tormevia.jetsonews.R.drawable.facebook_login_bg)
        )
        googleLoginBtn = findViewById<RelativeLayout>(R.id.sign_in_button)
        googleLoginBtn.setBackground(
            ContextCompat.getDrawable(this, com.tormevia.jetsonews.R.drawable.google_login_bg)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1004 -> {
                val acc = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // getResult throws ApiException when Google sign-in fails or is cancelled. The
                    // catch below only prints the stack trace, so the screen stays as it was.
                    val account = acc.getResult(ApiException::class.java)!!
                    // Builds an Android account from the signed-in email, which is why the sign-in
                    // options request the email.
                    val googleAccount = Account(account.email, "com.google")
                    // GoogleAuthUtil.getToken blocks, so it runs off the main thread
                    launchIo {
                        // runCatching turns any token failure into null, so loginWithSocial still
                        // runs and sends an empty token to the server.
                        var token = runCatching { GoogleAuthUtil.getToken(
                            this@LoginActivity,
                            googleAccount,
                            "oauth2:profile"
                        ) }.getOrNull()
                        loginWithSocial("google", token ?: "")
                    }
                } catch (e: ApiException) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Every other request code goes to the Facebook callbackManager, which dispatches
                // the result to the callback registered in initViews.
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
        // The superclass sees every result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    /**
     * callbackManager and googleSignInClient are lateinit and are read by initViews and the click
     * handlers. They are assigned before super.onCreate so anything it triggers finds them set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(BaseViewModel::class.java)
        callbackManager = CallbackManagerImpl()

        // A server auth code is requested using the google_app_token string resource, and email is
        // requested for the Account built in onActivityResult.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(resources.getString(com.tormevia.jetsonews.R.string.google_app_token))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        // Signing out clears the previously chosen Google account, so the next sign-in intent does
        // not silently reuse it.
        googleSignInClient.signOut()

        // Registered here and unregistered in onDestroy, so a finishLoginActivity event closes
        // this screen at any point in its lifetime.
        EventBus.getDefault().register(this)

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so finish runs there whichever
     * thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.finishLoginActivity) {
        this@LoginActivity.finish()
    }

    override fun initData() {

    }

    /**
     * Resets the loading state after a failed login. Both login paths call it with an empty code.
     */
    override fun onLoginError(code: String) {
        isLoading = false
        findViewById<RelativeLayout>(R.id.progress_loading).setVisibility(View.GONE)
    }

    fun loginWithSocial(type: String, socialToken: String) {
        // Returns while another login is pending. The flag and the overlay are then set inside the
        // launched block.
        if (isLoading) return
        viewModel.launch {
            findViewById<RelativeLayout>(R.id.progress_loading).setVisibility(View.VISIBLE)
            isLoading = true
            var result = repository.loginWithSocial(
                RetrofitClient.deviceToken,
                type,
                socialToken
            )
            isLoading = false
            findViewById<RelativeLayout>(R.id.progress_loading).setVisibility(View.GONE)
            if (result.error != null) {
                showMessage(result.error.message)
                onLoginError("")
                return@launch
            }
            // Unlike the email path, this one requires a non-empty access token rather than a
            // refresh token before storing anything.
            if (result.access_token.isNullOrEmpty()) {
                return@launch
            }
            NmgApplication.instance.preferences.accessToken = "Bearer " + result.access_token
            NmgApplication.instance.preferences.refreshToken = result.refresh_token
            NmgApplication.instance.preferences.expiredIn = result.expires_in
            // Marks the stored session as a social-provider login. Only this path sets the flag.
            NmgApplication.instance.preferences.thirdLogin = true
            val userInfo = repository.getUserInfo("0")
            NmgApplication.instance.setUserId(userInfo.user_id)
            TrackingManager.instance.setUserInfo(userInfo)
            EventBus.getDefault().post(NmgMessageEvent.LoginSuccess())
            if (!this@LoginActivity.getIntent().getBooleanExtra(
                    getIntentExtraKey(),
                    false
                )) {
                PlayListCache.reset()
                MainActivity.startForLogin(this@LoginActivity)
            } else {
                finish()
            }
        }
    }

    companion object {
        @JvmStatic
        fun getIntentExtraKey(): String = "INTENT_FROM_DETAIL"
    }
}
