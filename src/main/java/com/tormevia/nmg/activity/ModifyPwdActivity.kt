/*
 * Lets the user change their password: three password fields, each with its own show/hide toggle,
 * are checked when the submit button is tapped and then sent through the repository inside a
 * view-model coroutine. The isSubmitting flag and the loading spinner are set before the request
 * and cleared when the coroutine completes, so a second tap during a request is ignored. A
 * successful response shows the tip dialog, and a failed one shows the error message from the
 * response.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.viewmodel.BaseViewModel
import app.util.defaultClickInterval
import app.util.setClickListener
import kotlinx.android.synthetic.main.activity_modify_pwd.*

class ModifyPwdActivity : BaseViewModelActivity<BaseViewModel>() {
    // True from the moment a request starts until its coroutine completes. The submit handler
    // returns early while it is set.
    private var isSubmitting = false
    // Each field has its own visibility flag, starting false and flipped by that field's icon.
    // When a flag is true, its field shows plain text.
    private var nowPasswordHidden = false
    private var newPasswordHidden = false
    private var againPasswordHidden = false
    private val repository: RepositoryImp = RepositoryImp()

    override fun getRoutePath(): String {
        return ""
    }

    override fun getScreenName(): String {
        return ""
    }

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_modify_pwd

    override fun initViews() {
        tv_title.text = "修改密碼"
        rl_share.visibility = View.INVISIBLE
        rl_back.setClickListener(interval = defaultClickInterval()) {
            finish()
        }
        // Tapping the container around the fields dismisses the soft keyboard.
        rl_modify_view.setClickListener {
            hideKeyboard()
        }

        iv_password_hide_now.setClickListener {
            // Each tap flips the flag and swaps both the icon and the transformation. True sets
            // HideReturnsTransformationMethod so the characters are readable, and false restores
            // PasswordTransformationMethod masking. The other two toggles below work the same way.
            nowPasswordHidden = !nowPasswordHidden
            if (nowPasswordHidden) {
                iv_password_hide_now.setImageResource(R.drawable.password_hide)
                et_password_now.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                iv_password_hide_now.setImageResource(R.drawable.password_show)
                et_password_now.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        iv_password_again_hide.setClickListener {
            againPasswordHidden = !againPasswordHidden
            if (againPasswordHidden) {
                iv_password_again_hide.setImageResource(R.drawable.password_hide)
                et_password_again.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                iv_password_again_hide.setImageResource(R.drawable.password_show)
                et_password_again.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        iv_password_hide.setClickListener {
            newPasswordHidden = !newPasswordHidden
            if (newPasswordHidden) {
                iv_password_hide.setImageResource(R.drawable.password_hide)
                et_password_new.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                iv_password_hide.setImageResource(R.drawable.password_show)
                et_password_new.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        btn_modify.setClickListener {
            if (isSubmitting)  return@setClickListener
            // Values are trimmed before checking, so an entry of only spaces counts as empty, and
            // " abc" matches "abc" in the comparison below.
            val oldPassword = et_password_now.text.toString().trim()
            val newPassword = et_password_new.text.toString().trim()
            val againPassword = et_password_again.text.toString().trim()

            if (oldPassword.isEmpty() || newPassword.isEmpty() || againPassword.isEmpty()) {
                showMessage("密碼不能為空")
                return@setClickListener
            }
            // Only the new value and its repeat are compared; the current password is not compared
            // against either.
            if (newPassword != againPassword) {
                showMessage("兩次輸入密碼不一致")
                return@setClickListener
            }
            isSubmitting = true
            progress_loading.visibility = View.VISIBLE
            viewModel.launch {
                val status = repository.modifyPwd(
                    NmgApplication.instance.preferences.accessToken!!,
                        NmgApplication.instance.userId,
                        oldPassword,
                        newPassword
                )
               if (status.status) {
                   tip_dialog.visibility = View.VISIBLE
                   tip_dialog.tvContent = "密碼成功更新"
               } else {
                   showMessage(status.error.message)
               }
            }.invokeOnCompletion {
                isSubmitting = false
                progress_loading.visibility = View.GONE
            }
        }
    }

    override fun initData() {
    }

    private fun hideKeyboard() {
        // Uses the current-password field's window token. The fields share one window, so this
        // closes the keyboard whichever field has focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_password_now.windowToken, 0)
    }
}
