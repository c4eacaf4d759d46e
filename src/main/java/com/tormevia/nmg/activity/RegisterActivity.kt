/*
 * A registration screen that collects an email and two password entries, checks them locally, and
 * sends a signup request through the repository inside the view model's coroutine scope. Boolean
 * fields hold the two checkbox states and the two password-visibility states; only the promo flag
 * is sent with the request, while the privacy flag just decides whether submission may start. A
 * response carrying a refresh token has its tokens saved to the application preferences, then the
 * screen either opens the main screen or closes, depending on the "from" extra, and two EventBus
 * events are posted. The success path and onLoginError both clear the submitting flag and hide the
 * spinner.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.URLSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.signup
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.viewmodel.BaseViewModel

import app.ui.screen.PrivacyLinkSpan

import app.util.defaultClickInterval
import app.util.setClickListener

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus

class RegisterActivity : BaseViewModelActivity<BaseViewModel>() {
    /**
     * Starts false, matching a password field that is masked when the screen opens.
     */
    private var passwordVisible = false
    private var confirmPasswordVisible = false
    private var privacyChecked = false
    private var promoOptIn = false
    /**
     * Blocks a second signup while one is running; set just before launch and cleared when the
     * response is handled or onLoginError runs.
     */
    private var submitting = false
    private val repository = RepositoryImp()

    /**
     * Only compared with "guide" after a successful signup; the null-tolerant equals makes a
     * missing extra fall through to finish().
     */
    var fromPage: String? = ""


    override fun initData() {
    }

    override fun initViews() {
        tv_title.text = "用户登記"
        rl_share.visibility = View.INVISIBLE
        // Replaces the initial empty string, and is null when the launching intent has no "from"
        // extra.
        fromPage = intent.getStringExtra("from")

        // Only the back button passes an explicit click interval; the other listeners use
        // setClickListener's own defaults.
        rl_back.setClickListener(interval = defaultClickInterval(), listener = this::onBackClick)
        // Tapping the container hides the keyboard, using the email field's window token.
        rl_login_view.setClickListener(listener = this::hideKeyboard)
        iv_check.setClickListener(listener = this::togglePrivacyCheck)

        // Second checkbox, its state is sent with the signup request
        iv_check2.setClickListener(listener = this::togglePromoCheck)

        // Register button
        btn_login.setClickListener(listener = this::submitRegister)
        iv_password_again_hide.setClickListener(listener = this::toggleConfirmPasswordVisibility)
        iv_password_hide.setClickListener(listener = this::togglePasswordVisibility)

        // Agreement text: the first link is replaced by a custom clickable span
        val html =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                // The flag-taking overload needs API 24 (N); older devices use the single-argument
                // form.
                Html.fromHtml(getString(R.string.html_tip_agreement), Html.FROM_HTML_MODE_COMPACT)
            else Html.fromHtml(getString(R.string.html_tip_agreement))
        val spannable = SpannableStringBuilder(html)
        // Only the first URLSpan is swapped; any later links in the string keep their default
        // behaviour.
        val urlSpan = spannable.getSpans(0, html.length, URLSpan::class.java).firstOrNull()
        urlSpan?.let {
            val start = spannable.getSpanStart(it)
            val end = spannable.getSpanEnd(it)
            val flags = spannable.getSpanFlags(it)
            // The new span reuses the old start, end and flags so it covers the same text; the old
            // span is then removed so only the custom span handles the tap.
            spannable.setSpan(PrivacyLinkSpan(this), start, end, flags)
            spannable.removeSpan(it)
        }
        tv_agreement.text = spannable
        // Without a LinkMovementMethod, clickable spans in a TextView do not receive taps.
        tv_agreement.movementMethod = LinkMovementMethod()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun getScreenName(): String = "account_settings"
    override fun getRoutePath(): String = "/my-account/register"

    override fun getLayoutResId(): Int = R.layout.activity_register


    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    /**
     * Resets the in-flight state so the user can submit again.
     */
    override fun onLoginError(code: String) {
        submitting = false
        progress_loading.visibility = View.GONE
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun hideKeyboard(v: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(el_email.windowToken, 0)
    }

    private fun togglePrivacyCheck(v: View) {
        // A checked box is tinted with the primary colour; unchecking clears the tint so the
        // unchecked drawable shows its own colours.
        privacyChecked = !privacyChecked
        if (privacyChecked) {
            iv_check.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            )
            iv_check.setImageResource(R.drawable.checkbox_checked)
        } else {
            iv_check.clearColorFilter()
            iv_check.setImageResource(R.drawable.checkbox_unchecked)
        }
    }

    private fun togglePromoCheck(v: View) {
        promoOptIn = !promoOptIn
        if (promoOptIn) {
            iv_check2.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            )
            iv_check2.setImageResource(R.drawable.checkbox_checked)
        } else {
            iv_check2.clearColorFilter()
            iv_check2.setImageResource(R.drawable.checkbox_unchecked)
        }
    }

    private fun submitRegister(v: View) {
        // The privacy check runs before the network check, so it is reported even when offline.
        if (!privacyChecked) {
            Toast.makeText(applicationContext, "請同意私隱條款", Toast.LENGTH_LONG).show()
            return
        }
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo can be null when there is no network; the safe call combined with ==
        // true treats null as unavailable.
        val activeNetwork = connectivityManager.activeNetworkInfo
        if (activeNetwork?.isAvailable == true) {
            // The in-flight check comes after the network check, so a repeated tap while offline
            // still shows the offline toast.
            if (submitting) return
            val email = el_email.text.toString().trim()
            val pwd1 = et_password.text.toString().trim()
            // Both passwords are trimmed, so outer spaces count neither toward the length rule nor
            // in the value sent.
            val pwd2 = et_password_again.text.toString().trim()

            // Branches are tested in order and the first match wins, e.g. pwd1 "abc" with pwd2 ""
            // hits the empty-password branch, not the length branch.
            when {
                email.isEmpty() -> Toast.makeText(
                    applicationContext,
                    "電郵不能為空",
                    Toast.LENGTH_LONG
                ).show()

                pwd1.isEmpty() || pwd2.isEmpty() -> Toast.makeText(
                    applicationContext,
                    "密碼不能為空",
                    Toast.LENGTH_LONG
                ).show()

                // Length is measured after trimming: "  1234567 " counts as 7 characters and is
                // rejected.
                pwd1.length < 8 || pwd2.length < 8 -> {
                    showMessage("密碼不能少於8位")
                }

                // Equality is only checked once both entries have passed the empty and length
                // rules.
                pwd1 != pwd2 -> {
                    showMessage("兩次輸入密碼不一致")
                }

                else -> {
                    progress_loading.visibility = View.VISIBLE
                    submitting = true
                    viewModel.launch {
                        val registerRes = repository.signup(
                            RetrofitClient.deviceToken,
                            email,
                            pwd1,
                            promoOptIn
                        )

                        // Cleared whatever the outcome, before the response is inspected.
                        submitting = false
                        progress_loading.visibility = View.GONE
                        // An error takes precedence; with no error and an empty or null refresh
                        // token, nothing happens beyond hiding the spinner.
                        if (registerRes.error != null) {
                            showMessage(registerRes.error!!.message)
                        } else if (!registerRes.refresh_token.isNullOrEmpty()) {
                            // The access token is stored with a "Bearer " prefix, while the
                            // refresh token is stored as it arrived.
                            NmgApplication.instance.preferences
                                .accessToken = "Bearer ${registerRes.access_token}"
                            NmgApplication.instance.preferences
                                .refreshToken = "${registerRes.refresh_token}"
                            NmgApplication.instance.preferences
                                .expiredIn = registerRes.expires_in
                            // Arriving from "guide" opens the main screen through startForLogin;
                            // any other origin, including none, just closes this screen.
                            if (fromPage.equals("guide")) {
                                MainActivity.startForLogin(this@RegisterActivity)
                            } else {
                                finish();
                            }
                            // Both events are posted after the navigation call so that other
                            // subscribers can react to the new login.
                            EventBus.getDefault().post(NmgMessageEvent.finishLoginActivity())
                            EventBus.getDefault().post(NmgMessageEvent.LoginSuccess(true))

                        }
                    }
                }
            }
        } else {
            Toast.makeText(applicationContext, "尚未連接網絡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The icon shown is the opposite action: password_hide while the text is visible,
     * password_show while it is masked.
     */
    private fun togglePasswordVisibility(v: View) {
        passwordVisible = !passwordVisible
        if (passwordVisible) {
            iv_password_hide.setImageResource(R.drawable.password_hide)
            et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            iv_password_hide.setImageResource(R.drawable.password_show)
            et_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    private fun toggleConfirmPasswordVisibility(v: View) {
        confirmPasswordVisible = !confirmPasswordVisible
        if (confirmPasswordVisible) {
            iv_password_again_hide.setImageResource(R.drawable.password_hide)
            et_password_again.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            iv_password_again_hide.setImageResource(R.drawable.password_show)
            et_password_again.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }


}
