/*
 * Top-level helpers shared by the screens. The view helpers turn optional server values into
 * padding and colors: a null padding becomes 0, a null color leaves the view's own, and a color
 * string goes through Color.parseColor, which throws on text it cannot parse. The ad-request
 * helpers add each custom targeting key only when its value is present. The coroutine helpers run
 * their block on Dispatchers.IO in GlobalScope, so the work outlives any screen that starts it.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.links.AppRequestManager
import com.bumptech.glide.Glide
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.tormevia.jetsonews.R
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.utils.AdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Uses the system display density, not a context's; 8 on a density 2.0 screen gives 16f.
 */
fun Number.dpToPx(): Float = toFloat() * Resources.getSystem().displayMetrics.density

/**
 * Twice setClickListener's 500 ms default; ContactUsActivity passes it for its back button.
 */
fun defaultClickInterval(): Long = 1000L

/**
 * Taps closer together than [interval] are ignored. Non-null [extras] trigger the second
 * interstitial with their "tag_name"/"tag_list", as TaggedPageCallback does for pages.
 */
@JvmOverloads
fun View.setClickListener(extras: Bundle? = null, interval: Long = 500L, listener: View.OnClickListener) {
    // Kept per listener by the closure and null until the first accepted tap, so that tap always
    // goes through.
    var lastClick: Long? = null
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        // Measured from the last accepted tap, since an ignored tap leaves lastClick alone: with
        // 500 ms, taps at 1000, 1300 and 1600 run, skip and run, the last being 600 ms after 1000.
        if (lastClick?.let { now - it < interval } == true) return@setOnClickListener
        lastClick = now
        // The interstitial is triggered before the listener runs, on every accepted tap.
        if (extras != null) AdManager.triggerSecondInterstitial(extras.getString("tag_name"), extras.getParcelableArrayList<CategoryData>("tag_list"))
        listener.onClick(it)
    }
}

fun Context.createWordView(topPadding: Int?, anchorId: Int, backgroundColor: String?, style: String?, wording: String?): TextView =
    TextView(this).apply {
        text = wording
        gravity = Gravity.CENTER_HORIZONTAL
        style?.let { setTextColor(Color.parseColor(it)) }
        backgroundColor?.let { setBackgroundColor(Color.parseColor(it)) }
        setPadding(0, topPadding ?: 0, 0, 0)
        // The BELOW rule only takes effect when the view is added to a RelativeLayout that also
        // holds the anchor.
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { addRule(RelativeLayout.BELOW, anchorId) }
    }

fun View.styleAdContainer(topPadding: Int?, bottomPadding: Int?, backgroundColor: String?) {
    setPadding(0, topPadding ?: 0, 0, bottomPadding ?: 0)
    backgroundColor?.let { setBackgroundColor(Color.parseColor(it)) }
}

fun View.applyAdViewStyle() {
    layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        .apply { addRule(RelativeLayout.CENTER_HORIZONTAL) }
}

fun AdManagerAdRequest.Builder.addTagTargeting(tags: List<CategoryData>?) {
    // A null or empty list adds no "tag" key; otherwise one key carries every name, so tags A and
    // B give the list [A, B].
    if (!tags.isNullOrEmpty()) addCustomTargeting("tag", tags.map { it.name })
}

fun AdManagerAdRequest.Builder.addWordingVersionTargeting(wording: String?, version: String?) {
    wording?.let { addCustomTargeting("wording", it) }
    version?.let { addCustomTargeting("version", it) }
}

fun AdManagerAdRequest.Builder.wordingScreen(screen: String?) {
    screen?.let { addCustomTargeting("screen", it) }
}

fun Context.isNotificationEnabled(): Boolean = NotificationManagerCompat.from(this).areNotificationsEnabled()

fun Context.openNotificationSettings() {
    startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * The returned Job is the only handle for cancelling it; with launchAsync an exception stays in
 * the Deferred until it is awaited.
 */
fun launchIo(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(Dispatchers.IO, block = block)

fun <T> launchAsync(block: suspend CoroutineScope.() -> T): Deferred<T> = GlobalScope.async(Dispatchers.IO, block = block)

/**
 * The mask drops the alpha byte, so 0xFF2196F3 formats as #2196F3. The prefix leaves the style and
 * head elements open for the caller to finish.
 */
fun getHtmlHeadPrefix(context: Context): String =
    "<html>\n<head>\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n<style>\n" +
        "a { color: #%06X; }\n".format(ContextCompat.getColor(context, R.color.colorPrimary) and 0xFFFFFF)

/**
 * The cast relies on the request manager factory in GeneratedAppGlideModuleImpl.
 */
fun Context.requestManager(): AppRequestManager = Glide.with(this) as AppRequestManager

fun getVersionName(context: Context): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName
