/*
 * Shows a title-less dialog pinned to the bottom of the screen at full width, with two buttons.
 * Login starts LoginActivity with its extra set to true, and registration starts RegisterActivity.
 * Either tap dismisses the sheet right after starting the screen.
 */
package com.tormevia.nmg.activity.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.util.setClickListener
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.activity.RegisterActivity

/** Sheet at the bottom offering login or registration; either returns to the caller, which hears LoginSuccess. */
class LoginSheetDialog : DialogFragment() {
    val dialogTag = "LoginSheetDialog"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Window features must be requested before the dialog's content is set, which is why this
        // runs here rather than in onStart.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dlg_login_sheet, container, false)
    }

    override fun onStart() {
        // The gravity and layout are applied after super.onStart, once the dialog is shown, so
        // they replace the window's default size.
        super.onStart()
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_login).setClickListener {
            startActivity(Intent(requireContext(), LoginActivity::class.java).putExtra(LoginActivity.getIntentExtraKey(), true))
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.btn_register).setClickListener {
            startActivity(Intent(requireContext(), RegisterActivity::class.java))
            dismissAllowingStateLoss()
        }
    }
}
