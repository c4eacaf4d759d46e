/*
 * Application object for the whole process: it sets up ads, analytics, API identity and push
 * registration at startup, then follows activity lifecycle events to react when the app returns
 * from the background. A count of started activities drives a backgrounded flag. When the count
 * drops to zero, a drop_off event is logged and the current activity is forgotten. On the next
 * start, the access token is refreshed, a throttled forced-update check runs on an IO coroutine
 * scope, and an app open ad may be loaded. The update check posts its dialog to the remembered
 * activity's UI thread, and the companion instance is only usable once onCreate has run.
 */
package com.tormevia.nmg

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Process
import android.util.Log
import android.view.KeyEvent
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.multidex.MultiDex
import androidx.viewpager2.widget.ViewPager2
import app.links.AppOpenLoadCallback
import app.links.AppPreferences
import app.links.PageInfo
import app.util.getVersionName
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.tormevia.jetsonews.BuildConfig
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.MainActivity
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.activity.SplashActivity
import com.tormevia.nmg.fragment.HomePage
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getInitInfo
import com.tormevia.nmg.net.relatedPushToken
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.utils.LotameHelper
import com.tormevia.nmg.utils.TrackingManager
import io.branch.referral.Branch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import java.util.UUID
import java.util.concurrent.TimeUnit

class NmgApplication : Application() {
    private val logTag = "NmgApplication"
    /**
     * Last started or resumed activity, used as the host for the update dialog and as the page
     * source for drop_off.
     */
    private var currentActivity: Activity? = null
    /**
     * Number of started activities not yet stopped; zero means nothing of the app is visible.
     */
    private var startedActivityCount: Int = 0
    /**
     * Set when the count reaches zero and cleared by the next start, so the return work runs once
     * per return and never on the first launch.
     */
    private var backgrounded: Boolean = false
    var lastShareId: String? = null
    var consumeGuideShown: Boolean = false
    var itrialGuideShown: Boolean = false
    private var connectedTimer: CountDownTimer? = null
    /**
     * Milliseconds elapsed on connectedTimer, always between 0 and 20000.
     */
    private var actualTimer: Long = 0
    private val facebookEventLogger by lazy { AppEventsLogger.newLogger(this) }
    val preferences by lazy { AppPreferences(this) }
    private val repository = RepositoryImp()

    /**
     * Filled once, on first access, from the stored read ids; readIds returns this new set, so
     * additions through it change this copy and not the set read from preferences.
     */
    private val readIdSet: HashSet<String> by lazy {
        val hashSet = HashSet<String>()
        hashSet.addAll(preferences.readId!!)
        hashSet
    }

    val readIds: HashSet<String> get() = readIdSet

    /**
     * A missing stored id reads as "0", which the rest of the class treats as no signed-in user.
     */
    val userId: String
        get() = preferences.userId ?: "0"

    /**
     * Time of the last successful init fetch; -1 lets the first check through.
     */
    private var lastUpdateCheckTime: Long = -1L

    /**
     * Under a SupervisorJob, a failed child does not cancel the scope, so later update checks can
     * still launch.
     */
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + supervisorJob)

    fun isNewerVersion(targetVersion: String): Boolean {
        fun cleanAndSplit(version: String): List<Int> {
            return version
                .split(".")
                .map { it.toIntOrNull() ?: 0 }
        }

        // Compares the app's version (1.118) with the target part by part, non-numeric as 0. For
        // example, "1.120" gives true, "1.100" gives false, and "1.x" becomes [1, 0]. When the
        // shared parts are equal, the longer list decides, so "1.118.1" gives true.
        val list1 = cleanAndSplit(getVersionName(this))
        val list2 = cleanAndSplit(targetVersion)
        val minLength = minOf(list1.size, list2.size)
        if (minLength > 0) {
            for (i in 0 until minLength) {
                if (list1[i] < list2[i]) {
                    return true
                } else if (list1[i] > list2[i]) {
                    return false
                }
            }
        }
        return list2.size > list1.size
    }

    fun checkVersionUpdate() {
        // Skips the check if a fetch succeeded within the last 10 minutes; for example, returning
        // 4 minutes after a fetch does nothing, while 11 minutes after fetches again.
        if (lastUpdateCheckTime > 0 && System.currentTimeMillis() - lastUpdateCheckTime <= TimeUnit.MINUTES.toMillis(10))
            return
        scope.launch {
            try {
                // A null result returns before the timestamp is set, so the next return to the
                // foreground retries at once.
                val initInfo = repository.getInitInfo() ?: return@launch
                lastUpdateCheckTime = System.currentTimeMillis()
                val androidInitInfo = initInfo.force_upgrade.android
                // Only a minimum version strictly newer than the installed one shows the dialog;
                // equal versions pass.
                if (isNewerVersion(androidInitInfo.min_version)) {
                    TrackingManager.instance.trackEvent(
                        "force_update_dialog",
                        pageUrl = androidInitInfo.min_version
                    )
                    showUpdateDialog(
                        androidInitInfo.description,
                        androidInitInfo.force_upgrade_button,
                        androidInitInfo.app_url
                    )
                }
            } catch (e: Exception) {
                Log.d("[checkVersionUpdate]", "error : ${e.message}")
            }
        }
    }

    fun showUpdateDialog(description: String, updateButton: String?, url: String) {
        // Called from the IO coroutine, so the dialog is posted to the activity's UI thread;
        // nothing is shown with no current activity, a destroyed one, or the splash screen.
        currentActivity?.takeUnless { it.isDestroyed || it.javaClass == SplashActivity::class.java }
            ?.let { activity ->
                activity.runOnUiThread {
                    showForceUpdateDialog(
                        activity,
                        description,
                        updateButton,
                        this,
                        url
                    )
                }
            }
    }


    suspend fun refreshToken() {
        val token = preferences.refreshToken
        // Refreshes only when a refresh token is stored and expiredIn, compared in seconds against
        // the current epoch seconds, already lies in the past.
        if (!token.isNullOrEmpty() && preferences.expiredIn < System.currentTimeMillis() / 1000) {
            try {
                val accessToken = preferences.accessToken
                val result = repository.refreshAccessToken(
                    accessToken = accessToken!!,
                    deviceId = RetrofitClient.deviceToken,
                    refreshToken = preferences.refreshToken!!
                )
                // Saves the new token with a Bearer prefix and the returned expires_in as the next
                // expiry value.
                preferences.accessToken = "Bearer ${result.access_token}"
                preferences.expiredIn = result.expires_in
            } catch (e: Exception) {
                // A 400 response clears all stored tokens, so later calls skip the refresh; other
                // errors keep them and a later call tries again.
                if (e is HttpException && e.code() == 400) {
                    preferences.accessToken = null
                    preferences.refreshToken = null
                    preferences.expiredIn = 0
                }
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, before onCreate, so classes from secondary dex files are
        // available once app code runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, processes cannot share a WebView data directory, so each
            // secondary process gets its own suffix; there ads start only in the main process,
            // while below P they start in every process.
            if (Application.getProcessName() != packageName) {
                WebView.setDataDirectorySuffix("data_" + Application.getProcessName())
            } else {
                val initCallback = OnInitializationCompleteListener { _ ->
                    Log.d(logTag, "Google Ad Manager initialized")
                }

                MobileAds.initialize(this, initCallback)
            }
        } else {
            val initCallback = OnInitializationCompleteListener { _ ->
                Log.d(logTag, "Google Ad Manager initialized")
            }

            MobileAds.initialize(this, initCallback)
        }

        // WebView debugging only for a debuggable build
        WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)

        // Must be set before the identity calls below and before any lifecycle callback logs an
        // event.
        TrackingManager.instance = TrackingManager(FirebaseAnalytics.getInstance(applicationContext))
        TrackingManager.instance.setUserId(if (userId == "0") null else userId)

        // Measures time after a resume: each tick stores elapsed milliseconds (15000 left gives
        // 5000), and onFinish pins it at 20000.
        connectedTimer = object : CountDownTimer(20000, 1000) {
            override fun onFinish() {
                actualTimer = 20000
            }

            override fun onTick(millisUntilFinished: Long) {
                actualTimer = 20000L - millisUntilFinished
            }

        }.start()

        // Assigned before the callbacks are registered, because the app open ad load reads
        // instance.
        instance = this
        // A JVM system property can override the API base URL; otherwise the default given here is
        // used.
        RetrofitClient.baseUrl = System.getProperty("nmg.api.url", "https://api.example/news/v1/")
        // The device token is generated once and persisted, so the same UUID identifies this
        // install on every later launch.
        if (preferences.token.isNullOrEmpty()) {
            preferences.token = UUID.randomUUID().toString()
            TrackingManager.instance.setIdentifier(preferences.token.toString())

        }
        RetrofitClient.deviceToken = preferences.token.toString()
        TrackingManager.instance.setIdentifier(preferences.token.toString())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                currentActivity = activity
                startedActivityCount = startedActivityCount + 1
                // Return work runs in order: the token refresh first, blocking this thread until
                // it ends, then the update check launch, then the app open ad decision.
                if (backgrounded) {
                    backgrounded = false
                    runBlocking {
                        refreshToken()
                    }
                    checkVersionUpdate()
                    if (activity !is SplashActivity) {
                        if (AdManager.canShowInterstitialAd(false)) {
                            Log.d(AdManager.logTag, "fetchAndShowAppOpenAd: $activity")
                            // Load a new app open ad only when none is showing, loaded or loading
                            if (!AdManager.adLoading && AdManager.appOpenAd == null && !AdManager.appOpenAdLoaded) {
                                val loadCallback = AppOpenLoadCallback(AdManager, activity)
                                val request = AdRequest.Builder().build()
                                val context: Context = instance
                                val adUnitId = if (BuildConfig.APPLICATION_ID == "com.example.mobileapp") {
                                    context.getString(R.string.ad_unit_id_app_open)
                                } else {
                                    context.getString(R.string.ad_unit_id_app_open)
                                }
                                AppOpenAd.load(
                                    context,
                                    adUnitId,
                                    request,
                                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                                    loadCallback
                                )
                                // Marked right after the load starts, so the guard above blocks
                                // another load while this flag stays true.
                                AdManager.appOpenAdLoaded = true
                            }
                        }
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // With exactly one started activity, the timer restarts from zero; an activity
                // resuming while another is still started leaves it running.
                if (startedActivityCount == 1) {
                    actualTimer = 0
                    connectedTimer?.cancel()
                    connectedTimer?.start()
                }
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivityCount = startedActivityCount - 1
                // Zero started activities means the app has left the foreground: the next start
                // will do the return work, and a drop_off event records where the user was.
                if (startedActivityCount == 0) {
                    backgrounded = true

                    AdManager.firstAdShown = false
                    AdManager.secondAdShown = false

                    currentActivity?.let { activity ->
                        var pageTitle = activity.localClassName.split(".").last()
                        var categoryName: String? = null
                        var newsDetail: NewsDetail? = null
                        if (activity is MainActivity) {
                            val fragment: Fragment? = activity.getCurrentFragment()
                            if (fragment != null) {
                                pageTitle = fragment::class.java.simpleName.split(".").last()
                                if (fragment is HomePage) {
                                    // 特例處理 HomePage 的 categoryName
                                    categoryName = fragment.categoryName
                                }
                            }
                        } else if (activity is NewsDetailActivity) {
                            val pager = activity.findViewById<ViewPager2>(R.id.detailViewPage)
                            // getOrNull yields null when the pager index is past the loaded
                            // details, and then no id or title is sent.
                            newsDetail = activity.details.getOrNull(pager.currentItem)
                        }
                        val bundle = Bundle().apply {
                            putString("page", pageTitle)
                            categoryName?.let { putString("category_name", it) }
                            newsDetail?.let { detail ->
                                detail.id?.let { id -> putString("id", id.toInt().toString()) }
                                detail.title?.let { title ->putString("title", title) }
                            }
                        }
                        TrackingManager.instance.trackEvent("drop_off", bundle)
                        // Cleared so that showUpdateDialog has no activity to use while the app is
                        // in the background.
                        currentActivity = null
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                // The timer is cancelled only when no activity is started, so destroying one
                // activity while another is visible keeps it running.
                if (startedActivityCount == 0) {
                    connectedTimer?.cancel()
                }
                // Activities implementing PageInfo report their link as a back_click event when
                // destroyed.
                if (activity is PageInfo) {
                    (activity as? PageInfo)?.let {
                        val page = activity.link
                        TrackingManager.instance.trackEvent("back_click", null, page)
                    }
                }
            }

        })
        LotameHelper.getInstance().checkRegionIfNeeded()

        val checkPlay =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
        Log.d(logTag, "Google play services enabled: $checkPlay")
        // The push token is requested only when Play services are available.
        if (checkPlay) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(logTag, "Firebase getInstance failed", task.exception)
                } else {
                    // Get new FCM registration token
                    val firebaseToken = task.result

                    Log.d(logTag, "Firebase token retrieved")

                    if (firebaseToken?.isNotEmpty() == true) {
                        // Sends the token with the device token; runBlocking holds the listener
                        // thread until the call ends, and any failure is only logged.
                        runCatching { runBlocking {
                            val result = repository.relatedPushToken(
                                RetrofitClient.deviceToken,
                                firebaseToken
                            )
                            Log.d(logTag, "send push token result: ${result.status}")
                        } }.onFailure { Log.w(logTag, "send push token failed", it) }
                    }
                }

            }
        }
        Branch.enableLogging()
        Branch.getAutoInstance(this)
    }


    override fun onTerminate() {
        // Cancelling the parent job stops any update check still running on the scope.
        scope.coroutineContext[Job]?.cancel()
        super.onTerminate()
    }

    fun showForceUpdateDialog(
        activity: Activity,
        description: String,
        updateButton: String?,
        context: NmgApplication,
        url: String
    ) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(description)
        // Falls back to the string resource when the server gives no button label.
        builder.setPositiveButton(
            updateButton ?: context.resources.getString(R.string.force_update_btn_text)
        ) { _, _ ->
            context.showUpdateDialog(description, updateButton, url)
            if (!URLUtil.isNetworkUrl(url)) {
                return@setPositiveButton
            }
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(browserIntent)
        }
        builder.setOnKeyListener { dialog, keyCode, keyEvent -> onForceUpdateKey(dialog, keyCode, keyEvent) }
        val dialog = builder.create()
        // Neither outside touches nor back dismiss it; back is left to onForceUpdateKey.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // An IllegalStateException from show is swallowed, and then no dialog appears.
        try {
            dialog.show()
        } catch (e: IllegalStateException) {

        }
    }

    fun setUserId(value: String) {
        // Persists the id and mirrors it to tracking, with "0" sent as null, matching the userId
        // getter default.
        preferences.userId = value
        Log.v("UserId", value)
        if (value == "0") {
            TrackingManager.instance.setUserId(null)
        } else {
            TrackingManager.instance.setUserId(value)
        }
    }

    companion object {

        /**
         * Set in onCreate; as a lateinit property, reading it earlier throws.
         */
        @JvmStatic
        lateinit var instance: NmgApplication
            private set

        @JvmStatic
        fun onForceUpdateKey(dialog: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {
            // Back on the force-update dialog closes the app
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                Process.killProcess(Process.myPid())
            }
            // Returning false leaves every key, including the back key-down, to normal dialog
            // handling.
            return false
        }
    }
}
