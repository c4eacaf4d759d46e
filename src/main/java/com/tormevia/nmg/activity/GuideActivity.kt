/*
 * Shows a two-page walkthrough pager and lets the user sign in with Facebook or Google or continue
 * as a guest. Facebook results arrive through the LoginManager callback registered in initViews,
 * and Google results arrive through onActivityResult under RC_SIGN_IN. Both paths end in
 * loginWithSocial, which sends the provider name and token to the repository. The isLoading flag
 * is shared by loginWithSocial, onLoginError and the guest button, and it blocks overlapping
 * logins and a guest exit while a request is pending. After a successful login or a guest exit,
 * the screen opens MainActivity when skip_interest was set, otherwise SelectInterestActivity, and
 * then finishes.
 */
package com.tormevia.nmg.activity

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import app.news.GuidePagerAdapter
import app.links.UrlHandler
import app.util.launchIo
import app.util.setClickListener
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseViewModelActivity<BaseViewModel>() {
    private val repository = RepositoryImp()
    // True only while loginWithSocial awaits the repository; it is cleared there again and in
    // onLoginError.
    private var isLoading = false
    // Decides whether every exit from this screen bypasses SelectInterestActivity.
    private var skipInterest = false

    private lateinit var callbackManager:CallbackManager
    private lateinit var googleSignInClient: GoogleSignInClient

    override fun getLayoutResId(): Int = R.layout.activity_guide

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initData() {

    }

    override fun getRoutePath(): String = "/walk-through"

    override fun getScreenName(): String = ""

    override fun initViews() {
        // Defaults to false, so a launch without the extra routes through SelectInterestActivity.
        skipInterest = intent.getBooleanExtra("skip_interest", false)
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult>{
            override fun onSuccess(result: LoginResult) {
                // A missing access token is sent as an empty string rather than skipping the login
                // request.
                loginWithSocial("facebook", result.accessToken?.token ?: "")
            }

            override fun onCancel() {}

            override fun onError(error: FacebookException) {}

        })
        vp.offscreenPageLimit = 2
        vp.adapter = GuidePagerAdapter(this)
        // Bind the indicator dots to the pager
        vp.addOnPageChangeListener(bd)
        bd.count = vp.adapter!!.count
        bd.reset()
        bd.currentIndex = 0
        bd.invalidate()
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {
                TrackingManager.instance.trackEvent("walkthrough_swipe", Bundle().apply {
                    // Pager positions are zero-based, so the first page is reported as 1 and the
                    // second as 2.
                    putString("walkthrough_image", (position + 1).toString())
                })
                // Any position other than 0 shows the second title, so a third page would reuse
                // that text.
                if (position == 0) {
                    tv_desc.text = resources.getString(R.string.walkthrough_page_1_title)
                } else {
                    tv_desc.text = resources.getString(R.string.walkthrough_page_2_title)
                }
            }
        })
        val permissions = ArrayList<String>()
        // Only the email read permission is requested from Facebook.
        permissions.add("email")

        btn_facebook.setClickListener {
            // Logging out first drops any cached Facebook session, so each tap starts a fresh
            // login.
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().logInWithReadPermissions(this, permissions)
            TrackingManager.instance.trackEvent("facebook_login", null, this)
        }
        btn_google.setClickListener {

            val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // With no active network, or one reported as unavailable, a toast is shown and the
            // Google sign-in intent is not started.
            if (networkInfo == null || !networkInfo.isAvailable) {
                Toast.makeText(this,"尚未連接網絡",Toast.LENGTH_LONG).show()
                return@setClickListener
            }


            val signInIntent = googleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
            TrackingManager.instance.trackEvent("login_google", null, this)
        }
        btn_enter.setClickListener {
            TrackingManager.instance.trackEvent("walkthrough_guest_btn_click", null, this)
            // The tap is ignored while a social login is pending, so the guest exit cannot race
            // it; the click is still tracked first.
            if (isLoading) return@setClickListener
            if (skipInterest) {
                // A pending share id from UrlHandler is forwarded as detail_share_id and then
                // cleared, so it is consumed only once.
                val shareId = UrlHandler.urlLogTag
                shareId?.run {
                    startActivity(Intent(this@GuideActivity, MainActivity::class.java).apply {
                        putExtra("detail_share_id", this@run)

                    })
                    UrlHandler.urlLogTag = null
                } ?: run {
                    startActivity(Intent(this@GuideActivity, MainActivity::class.java))
                }
            } else {
                startActivity(Intent(this@GuideActivity, SelectInterestActivity::class.java))
            }
            finish()
        }

        btn_facebook.background=ContextCompat.getDrawable(this, R.drawable.facebook_login_bg)
        btn_google.background= ContextCompat.getDrawable(this, R.drawable.google_login_bg)
    }

    // Clears the loading state, so the buttons accept a new login attempt after a failed one.
    override fun onLoginError(code: String) {
        isLoading = false
        progress_loading.visibility = View.GONE
    }

    companion object {
        // Request code for the Google sign-in intent
        private const val RC_SIGN_IN = 1004
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in did not succeed, and the catch
                // below only logs it.
                val account = task.getResult(ApiException::class.java)!!
                // The account's email builds an Android Account of type com.google, from which
                // GoogleAuthUtil requests an oauth2:profile token.
                val googleAccount = Account(account.email, "com.google")
                launchIo {
                    // Any failure in getToken becomes null, and an empty token is sent instead.
                    val token = runCatching { GoogleAuthUtil.getToken(this@GuideActivity, googleAccount, "oauth2:profile") }.getOrNull()
                    loginWithSocial("google", token ?: "")
                }
            } catch (e: ApiException) {
                e.printStackTrace()
            }
        } else {
            // Every other request code goes to the Facebook CallbackManager, which delivers the
            // result to the callback registered in initViews.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }


        super.onActivityResult(requestCode, resultCode, data)
    }

    fun loginWithSocial(type: String, socialToken: String) {
        // A second call made while a request is pending returns immediately.
        if (isLoading) return
        viewModel.launch {
            progress_loading.visibility = View.VISIBLE
            isLoading = true
            val result = repository.loginWithSocial(RetrofitClient.deviceToken, type, socialToken)
            isLoading = false
            progress_loading.visibility = View.GONE
            // When the result carries an error, its message is shown and no tokens are stored.
            result.error?.run {
                showMessage(this.message)
            } ?: run {
                // Tokens are saved only for a non-empty access_token, stored with a Bearer prefix;
                // for example, abc becomes Bearer abc. A null or empty token leaves the screen
                // open with no message.
                result.access_token?.let {
                    if (it.isNotEmpty()) {
                        NmgApplication.instance.preferences.accessToken = "Bearer $it"
                        NmgApplication.instance.preferences.refreshToken = result.refresh_token
                        NmgApplication.instance.preferences.expiredIn = result.expires_in
                        NmgApplication.instance.preferences.thirdLogin = true
                        if (skipInterest) {
                            MainActivity.startForLogin(this@GuideActivity)
                        } else {
                            startActivity(
                                Intent(
                                    this@GuideActivity,
                                    SelectInterestActivity::class.java
                                )
                            )
                        }
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both lateinit fields are assigned before super.onCreate, because initViews, the Google
        // button and onActivityResult all read them.
        callbackManager =CallbackManager.Factory.create()
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(getResources().getString(R.string.google_app_token))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Signing out of Google here means the next sign-in does not reuse a previously selected
        // account.
        googleSignInClient.signOut()
        super.onCreate(savedInstanceState)
    }
}
