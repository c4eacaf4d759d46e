package com.tormevia.nmg.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout of getLayoutResId, then runs initViews and initData. getScreenName and
 * getRoutePath name the page for tracking.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutResId(): Int
    abstract fun getScreenName(): String?
    abstract fun getRoutePath(): String?
    abstract fun initViews()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initViews()
        initData()
    }
}
