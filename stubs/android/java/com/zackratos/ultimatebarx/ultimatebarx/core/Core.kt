// Stand-in for UltimateBarX's core functions (the library is not available here): bar colours and
// light flags go straight to the Window; no bar views are created.
package com.zackratos.ultimatebarx.ultimatebarx.core

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarXManager
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig
import com.zackratos.ultimatebarx.ultimatebarx.view.Creator
import com.zackratos.ultimatebarx.ultimatebarx.view.Tag

val manager: UltimateBarXManager get() = UltimateBarXManager.instance

fun FragmentActivity.ultimateBarXInitialization() {
    manager.context = applicationContext
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
}

/** A fragment needs nothing beyond its activity's initialization here. */
fun Fragment.ultimateBarXInitialization() {}

fun FragmentActivity.updateStatusBar(config: BarConfig) {
    window.statusBarColor = config.background.colorIn(this)
}

fun FragmentActivity.updateNavigationBar(config: BarConfig) {
    window.navigationBarColor = config.background.colorIn(this)
    manager.putNavigationBarConfig(this, config)
}

@Suppress("DEPRECATION")
fun Activity.setSystemUiFlagWithLight(statusBarLight: Boolean, navigationBarLight: Boolean) {
    val decor = window.decorView
    var flags = decor.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
    if (statusBarLight && Build.VERSION.SDK_INT >= 23) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    if (navigationBarLight && Build.VERSION.SDK_INT >= 26) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    decor.systemUiVisibility = flags
}

val Fragment.rootView: ViewGroup get() = requireView() as ViewGroup

fun ViewGroup.fitWindow(fitWindow: Boolean) {
    fitsSystemWindows = fitWindow
    requestApplyInsets()
}

val Context.landscape: Boolean get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/** No bar views are created here: the Window draws the bars, so there is never a creator. */
@Suppress("UNUSED_PARAMETER")
fun ViewGroup.getCreator(tag: Tag, landscape: Boolean): Creator? = null

/** [config]'s background from API [minApi] on, its low-version background below. */
fun View.updateBackground(config: BarConfig, minApi: Int) {
    val background = if (Build.VERSION.SDK_INT >= minApi) config.background else config.lvlBackground
    if (background.drawableRes > 0) setBackgroundResource(background.drawableRes) else setBackgroundColor(background.colorIn(context))
}

fun LifecycleOwner.addObserver() {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = manager.remove(owner)
    })
}

/** A dimension of the Android framework by name, e.g. "status_bar_height"; 0 if there is none. */
fun Context.getSystemDimension(name: String): Int {
    val id = resources.getIdentifier(name, "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

private fun BarBackground.colorIn(context: Context) = if (colorRes > 0) ContextCompat.getColor(context, colorRes) else color
