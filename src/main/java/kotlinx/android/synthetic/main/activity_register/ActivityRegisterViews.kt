/*
 * Looks up the registration screen's views by id on each read, as Activity extension properties:
 * the email and two password fields, hide icons, two check icons, the agreement text, the button
 * with id btn_login, title bar parts and a loading overlay.
 */
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tormevia.jetsonews.R

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.rl_share: RelativeLayout get() = findViewById(R.id.rl_share)
val Activity.rl_back: RelativeLayout get() = findViewById(R.id.rl_back)
val Activity.rl_login_view: RelativeLayout get() = findViewById(R.id.rl_login_view)
val Activity.el_email: EditText get() = findViewById(R.id.el_email)
val Activity.et_password: EditText get() = findViewById(R.id.et_password)
val Activity.et_password_again: EditText get() = findViewById(R.id.et_password_again)
val Activity.iv_password_hide: ImageView get() = findViewById(R.id.iv_password_hide)
val Activity.iv_password_again_hide: ImageView get() = findViewById(R.id.iv_password_again_hide)
val Activity.iv_check: ImageView get() = findViewById(R.id.iv_check)
val Activity.iv_check2: ImageView get() = findViewById(R.id.iv_check2)
val Activity.tv_agreement: TextView get() = findViewById(R.id.tv_agreement)
val Activity.btn_login: Button get() = findViewById(R.id.btn_login)
/**
 * Same name as in other screens' packages, but it resolves R.id.progress_loading in whichever
 * layout the activity has set.
 */
val Activity.progress_loading: RelativeLayout get() = findViewById(R.id.progress_loading)
