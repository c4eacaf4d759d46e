/*
 * Looks up the password-reset screen's views by id on each read: the email field, the send button,
 * title bar parts including a back text, a loading overlay and the TipDialogView.
 */
package kotlinx.android.synthetic.main.activity_reset_pwd

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.widget.TipDialogView

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.rl_share: RelativeLayout get() = findViewById(R.id.rl_share)
val Activity.rl_back: RelativeLayout get() = findViewById(R.id.rl_back)
val Activity.tv_back: TextView get() = findViewById(R.id.tv_back)
val Activity.rl_login_view: RelativeLayout get() = findViewById(R.id.rl_login_view)
val Activity.el_email: EditText get() = findViewById(R.id.el_email)
val Activity.btn_send: Button get() = findViewById(R.id.btn_send)
val Activity.progress_loading: RelativeLayout get() = findViewById(R.id.progress_loading)
/**
 * Lets callers show results in the TipDialogView, whose button hides it.
 */
val Activity.tip_dialog: TipDialogView get() = findViewById(R.id.tip_dialog)
