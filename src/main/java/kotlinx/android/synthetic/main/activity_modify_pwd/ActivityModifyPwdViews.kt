/*
 * Looks up the password-change screen's views by id on each read, as Activity extension
 * properties: three password fields with their hide icons, the submit button, title bar parts, a
 * loading overlay and the TipDialogView.
 */
package kotlinx.android.synthetic.main.activity_modify_pwd

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.widget.TipDialogView

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.rl_share: RelativeLayout get() = findViewById(R.id.rl_share)
val Activity.rl_back: RelativeLayout get() = findViewById(R.id.rl_back)
val Activity.rl_modify_view: RelativeLayout get() = findViewById(R.id.rl_modify_view)
val Activity.iv_password_hide_now: ImageView get() = findViewById(R.id.iv_password_hide_now)
val Activity.iv_password_again_hide: ImageView get() = findViewById(R.id.iv_password_again_hide)
val Activity.iv_password_hide: ImageView get() = findViewById(R.id.iv_password_hide)
val Activity.et_password_now: EditText get() = findViewById(R.id.et_password_now)
val Activity.et_password_new: EditText get() = findViewById(R.id.et_password_new)
val Activity.et_password_again: EditText get() = findViewById(R.id.et_password_again)
val Activity.btn_modify: Button get() = findViewById(R.id.btn_modify)
/**
 * Shares its name with properties in other screens' packages; the import decides which one a file
 * uses.
 */
val Activity.progress_loading: RelativeLayout get() = findViewById(R.id.progress_loading)
/**
 * Typed as TipDialogView, so callers can set tvContent, and the view's own button hides it.
 */
val Activity.tip_dialog: TipDialogView get() = findViewById(R.id.tip_dialog)
