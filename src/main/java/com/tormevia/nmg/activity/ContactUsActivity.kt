/*
 * A static contact page: it titles the bar, hides the share button and finishes on back, with an
 * empty screen name and route.
 */
package com.tormevia.nmg.activity

import android.view.View
import android.widget.TextView
import app.util.defaultClickInterval
import app.util.setClickListener
import com.tormevia.jetsonews.R

class ContactUsActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_contact_us

    override fun getScreenName(): String = ""

    override fun getRoutePath(): String = ""

    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = "聯絡我們"
        // INVISIBLE keeps the button's space in the bar, unlike GONE.
        findViewById<View>(R.id.rl_share).visibility = View.INVISIBLE
        findViewById<View>(R.id.rl_back).setClickListener(interval = defaultClickInterval()) { finish() }
    }

    override fun initData() {}
}
