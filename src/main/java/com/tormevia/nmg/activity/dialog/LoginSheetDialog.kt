package com.tormevia.nmg.activity.dialog

import androidx.fragment.app.DialogFragment

class LoginSheetDialog : DialogFragment() {
    val dialogTag = "LoginSheetDialog"
}
