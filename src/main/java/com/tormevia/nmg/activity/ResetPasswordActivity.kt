/*
 * A password-reset screen that takes an email, asks the repository to send a reset email inside
 * the view model's coroutine scope, and shows an inline tip dialog on success or the returned
 * error message otherwise. The spinner is shown before the request and hidden when the response
 * arrives or onLoginError runs. The back and close controls both simply finish the activity.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.tormevia.jetsonews.R
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.viewmodel.BaseViewModel

import app.util.defaultClickInterval
import app.util.setClickListener

import kotlinx.android.synthetic.main.activity_reset_pwd.*

class ResetPasswordActivity : BaseViewModelActivity<BaseViewModel>() {
    // Each activity instance creates its own repository.
    private val repository = RepositoryImp()

    override fun initData() {}
    override fun initViews() {
        tv_title.text = "重設密碼"
        rl_share.visibility = View.INVISIBLE
        rl_back.setClickListener(interval = defaultClickInterval(), listener = this::onBackClick)
        // Throttled like the back button, and it likewise just finishes.
        tv_back.setClickListener(interval = defaultClickInterval(), listener = this::onCloseClick)
        // Hide keyboard when tapping outside
        rl_login_view.setClickListener(listener = this::hideKeyboard)

        // Send Reset Email button
        btn_send.setClickListener(listener = this::sendResetEmail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun getScreenName(): String = ""
    override fun getRoutePath(): String = ""


    override fun getLayoutResId(): Int = R.layout.activity_reset_pwd


    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun onLoginError(code: String) {
        progress_loading.visibility = View.GONE
    }

    private fun onBackClick(v: View) {
        finish();
    }

    private fun hideKeyboard(v: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(el_email.windowToken, 0)
    }

    private fun onCloseClick(v: View) {
       finish();
    }

    private fun sendResetEmail(v: View) {
        // Trimmed, so an email made only of spaces counts as empty.
        val email = el_email.text.toString().trim()
        if (email.isEmpty()) {
            Toast.makeText(this, "電郵不能為空", Toast.LENGTH_LONG).show()
            return
        }
        progress_loading.visibility = View.VISIBLE
        viewModel.launch {
            val res = repository.forgetPwd(email)
            progress_loading.visibility = View.GONE
            // When status is false and no error object is present, the spinner is hidden and
            // nothing else is shown.
            if (res.status) {
                tip_dialog.visibility = View.VISIBLE
                // The dialog is made visible first and then given its text, which has a line break
                // between its two sentences.
                tip_dialog.tvContent = "我們已發送電郵至登記帳號，\n請按指示進行更新。"
            } else {
                res.error?.let { showMessage(it.message) }
            }
        }
    }
}
