/*
 * Runs the launch screen: it checks for a network, starts background token, user-id and cache
 * refreshes, and decides where the app opens. Notification intents go straight to MainActivity.
 * Other launches gather a link and a tracking source from the intent, from the Branch session
 * callback and from deferred app links. The link is kept in UrlHandler.urlLogTag and the tracking
 * source is handed to TrackingManager. navigateToNextPage is started by the Branch callback or by
 * fallback timers, and isNextPageStarted lets only one run go ahead. That run fetches init info
 * and may show an update dialog. It then reaches proceedWithAppConfig2, which shows the guide,
 * loads an app-open ad, or calls routeToNextScreen to open GuideActivity, SelectInterestActivity
 * or MainActivity.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.webkit.URLUtil
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.facebook.applinks.AppLinkData
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.gson.Gson
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.InitInfo
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getFavorBgInfo
import com.tormevia.nmg.net.getFavorOptions
import com.tormevia.nmg.net.getInitInfo
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel

import app.util.getVersionName
import app.links.AppPreferences
import app.links.TrackingSource
import app.links.UrlHandler
import app.ui.AppUiKt
import app.ui.screen.AppOpenAdLoadCallback
import app.util.launchAsync

import androidx.appcompat.app.AlertDialog

import io.branch.referral.BranchError

import io.branch.referral.Branch

import java.net.URI
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.HttpException

class SplashActivity : AppCompatActivity() {

    /**
     * Turns Branch referral params into a link stored in UrlHandler.urlLogTag and into a tracking
     * source. It handles three kinds of link: website-bottom links, in-app page links, and plain
     * canonical links. It calls navigateToNextPage at the end in every case, after an error or
     * with no params.
     */
    class BranchDeepLinkListener(private val activity: SplashActivity) : io.branch.referral.Branch.BranchReferralInitListener {
        override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
            if (error == null) {
                referringParams?.let {
                    Log.i("BranchListener", "Params: $referringParams")
                    // Both keys must be present, or nothing is recorded and the listener goes
                    // straight to navigation.
                    if (it.has("\$canonical_url") && it.has(
                            "+clicked_branch_link"
                        )
                    ) {
                        val value = it.get("\$canonical_url")
                        // Only a Boolean true counts as a clicked link; any other value leaves the
                        // link unrecorded.
                        val isClickedBranchLink = it.get("+clicked_branch_link") == true
                        if (isClickedBranchLink && value != null && value is String) {
                            // The flag is compared with the string "true", so a Boolean true value
                            // does not select this case.
                            if (it.has("from_website_bottom") && it.get("from_website_bottom") == "true") {
                                val pidObj = it.opt("pid")
                                val pid = if (pidObj is String) pidObj else null
                                // Without a non-empty string pid, this case records neither a link
                                // nor a tracking source.
                                if (!pid.isNullOrEmpty()) {
                                    var urlString = value
                                    val queryString = "/?p=$pid"
                                    // Trace with a canonical URL "host/post/" and pid "42": the
                                    // trailing slash is removed to give "host/post", and "/?p=42"
                                    // loses its leading slash. The stored link is then
                                    // "host/post/?p=42".
                                    if (urlString.endsWith("/"))
                                        urlString = urlString.substring(0, urlString.length - 1)
                                    UrlHandler.urlLogTag =
                                        "${urlString}/${queryString.removePrefix("/")}"
                                    // Each utm value is read only when its key exists, and any
                                    // value that is not a string becomes null.
                                    val campaignObj = if (it.has("utm_campaign")) it["utm_campaign"] else null
                                    val campaign = campaignObj as? String
                                    val mediumObj = if (it.has("utm_medium")) it["utm_medium"] else null
                                    val medium = mediumObj as? String
                                    val sourceObj = if (it.has("utm_source")) it["utm_source"] else null
                                    val source = sourceObj as? String
                                    val newTrackingSource =
                                        TrackingSource(source, medium, campaign).takeIf { it.hasAnyValue() }
                                    if (newTrackingSource != null) {
                                        TrackingManager.instance.setTrackingSource(
                                            newTrackingSource
                                        )
                                    }
                                }
                            } else if (it.has("nmg_in_app") && it.get("nmg_in_app") == "true"){
                                val pageObj = it.opt("page")
                                val pageValue = pageObj as? String
                                if (!pageValue.isNullOrEmpty()){
                                    // Lists the allowed page names and the Branch params each one
                                    // copies into the link's query. A page name not listed here
                                    // records neither a link nor a tracking source.
                                    val validPageMap = mapOf(
                                        "tag" to arrayOf("id", "name"),
                                        "search" to arrayOf("keyword"),
                                        "iab" to arrayOf("url"),
                                        "kissdir" to arrayOf<String>(),
                                        "itrial" to arrayOf<String>()
                                    )
                                    if (validPageMap.containsKey(pageValue)) {
                                        validPageMap[pageValue]?.let { paramNames ->
                                            val uri = Uri.parse(value)
                                                .buildUpon()
                                                .apply {
                                                    // Only params holding string values are appended,
                                                    // and missing ones are skipped. For example, page
                                                    // "search" with keyword "abc" becomes
                                                    // canonical?keyword=abc&page=search&action=inapp.
                                                    paramNames.forEach { name ->
                                                        val paramValue =
                                                            it.opt(name)
                                                        (paramValue as? String)?.let { param ->
                                                            appendQueryParameter(
                                                                name,
                                                                param
                                                            )
                                                        }
                                                    }
                                                }
                                                .appendQueryParameter("page", pageValue)
                                                .appendQueryParameter("action", "inapp")
                                                .build()

                                            if (uri != null)
                                                UrlHandler.urlLogTag = uri.toString()
                                        }
                                        val campaignObj = if (it.has("utm_campaign")) it["utm_campaign"] else null
                                        val campaign = campaignObj as? String
                                        val mediumObj = if (it.has("utm_medium")) it["utm_medium"] else null
                                        val medium = mediumObj as? String
                                        val sourceObj = if (it.has("utm_source")) it["utm_source"] else null
                                        val source = sourceObj as? String
                                        val newTrackingSource =
                                            TrackingSource(source, medium, campaign).takeIf { it.hasAnyValue() }
                                        newTrackingSource?.let { trackingSource ->
                                            TrackingManager.instance.setTrackingSource(
                                                trackingSource
                                            )
                                        }
                                    }
                                }
                            } else {
                                // In the default case the canonical URL is used as it is. Branch's
                                // ~channel, ~feature and ~campaign fill the source, medium and
                                // campaign positions.
                                UrlHandler.urlLogTag = value
                                val campaignObj = if (it.has("~campaign")) it["~campaign"] else null
                                val campaign = campaignObj as? String
                                val featureObj = if (it.has("~feature")) it["~feature"] else null
                                val feature = featureObj as? String
                                val channelObj = if (it.has("~channel")) it["~channel"] else null
                                val channel = channelObj as? String
                                val newTrackingSource =
                                    TrackingSource(channel, feature, campaign).takeIf { it.hasAnyValue() }
                                if (newTrackingSource != null) {
                                    TrackingManager.instance.setTrackingSource(
                                        newTrackingSource
                                    )
                                }
                            }
                            Log.i("BranchListener", "URL found: ${UrlHandler.urlLogTag}")
                        }
                    }
                }
            } else {
                // A Branch error is only logged; navigation below still runs.
                Log.e("BranchListener", error.message)
            }
            // This call does nothing if navigation has already started from a timer or an earlier
            // callback.
            activity.navigateToNextPage()
        }
    }

    /**
     * Stores the target URI of a deferred app link without starting navigation. The URI is used
     * only if it arrives before routeToNextScreen reads and clears UrlHandler.urlLogTag.
     */
    class DeferredLinkListener : AppLinkData.CompletionHandler {
        override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
            appLinkData?.targetUri?.let { UrlHandler.urlLogTag = it.toString() }
        }
    }

    @JvmField
    val logTag = "SplashActivity"
    /**
     * Built on first use, since AppPreferences takes this activity as its context.
     */
    val preferences by lazy { AppPreferences(this) }
    /**
     * Shared by refreshToken, requestFavorOptions and navigateToNextPage; the other request
     * helpers create their own RepositoryImp.
     */
    private val repository = RepositoryImp()
    /**
     * Set once navigation starts so that repeated callers return early. It is reset only when the
     * init request fails.
     */
    var isNextPageStarted = false
    @JvmField
    var appOpenAd: AppOpenAd? = null

    /**
     * Compares dot-separated version numbers part by part, and a part that is not a number counts
     * as 0. Examples: current "1.10" against required "1.9" stops at 10 > 9 and gives false.
     * Current "1.2" against "1.2.1" has equal common parts, and the longer required list gives
     * true.
     */
    private fun isVersionOutdated(minimalRequiredVersion: String): Boolean {
        val currentVersionStr = getVersionName(this)
        val curVer = currentVersionStr.split(".").map { it.toIntOrNull() ?: 0 }
        val reqVer = minimalRequiredVersion.split(".").map { it.toIntOrNull() ?: 0 }

        val n = Math.min(curVer.size, reqVer.size)
        if (n > 0) {
            for (j in 0 until n) {
                if (curVer[j] < reqVer[j])
                    return true
                else if (curVer[j] > reqVer[j])
                    return false
            }
        }
        return reqVer.size > curVer.size
    }

    /**
     * Renews the access token with the stored refresh token. On success it stores "Bearer " plus
     * the new token and its expiry. A null access_token or an HTTP 400 clears the access token,
     * the refresh token and the expiry. Other failures leave stored values unchanged.
     */
    private suspend fun refreshToken() {
        preferences.run {
            // A stored value of exactly "Bearer null" is treated as having no access token.
            if (accessToken == "Bearer null")
                accessToken = null
        }
        // Without a non-empty refresh token, nothing is requested.
        val refreshToken = preferences.refreshToken ?: return
        if (refreshToken.isEmpty())
            return
        try {
            // If no access token is stored, the !! throws. That exception is not an HttpException,
            // so the catch below leaves the preferences as they were.
            val result = repository.refreshAccessToken(preferences.accessToken!!, RetrofitClient.deviceToken, refreshToken)
            if (result.access_token != null) {
                preferences.accessToken = "Bearer ${result.access_token}"
                preferences.expiredIn = result.expires_in

            }
            else{
                preferences.accessToken = null
                preferences.refreshToken = null
                preferences.expiredIn = 0
            }
        }
        catch (e: Exception){
            if (e is HttpException){
                when(e.code()){
                    400 -> {
                        preferences.accessToken = null
                        preferences.refreshToken = null
                        preferences.expiredIn = 0
                    }
                    else ->{

                    }
                }
            }
        }
    }

    /**
     * Fetches the ad data for four placements one after another. Each non-null result is cached as
     * JSON, and a null result keeps the earlier cache.
     */
    private suspend fun requestAdData(){
        RepositoryImp().run {
            fetchAdData("home")?.let {
                preferences.adHomeDataJson = Gson().toJson(it)
            }
            fetchAdData("list")?.let {
                preferences.adListDataJson = Gson().toJson(it)
            }
            fetchAdData("article")?.let {
                preferences.adArticleDataJson = Gson().toJson(it)
            }
            fetchAdData("search")?.let {
                preferences.adSearchDataJson = Gson().toJson(it)
            }
        }
    }

    /**
     * Starts the category and bubble requests together and waits for both before saving. An empty
     * result keeps the JSON cached earlier.
     */
    private suspend fun requestCategories() {
        RepositoryImp().run {
            val categoryDefer = launchAsync { requestCategoryData(this@run) }
            val bubbleDefer = launchAsync { requestBubbleData(this@run) }
            val categoryData = categoryDefer.await()
            val bubbleData = bubbleDefer.await()
            if (categoryData.data.isNullOrEmpty().not()) {
                preferences.categoryJsons = Gson().toJson(categoryData.data)
            }
            if (bubbleData.isNullOrEmpty().not()) {
                preferences.bubbleJsons = Gson().toJson(bubbleData)
            }
        }
    }

    /**
     * Favor options are cached only when non-empty. The background info is serialized and stored
     * every time.
     */
    private suspend fun requestFavorOptions(){
        repository.run {
            val favorOptions = getFavorOptions()
            val favorBgInfo = getFavorBgInfo()
            favorOptions.takeIf { it.isNotEmpty() }?.let {
                preferences.favorJsons = Gson().toJson(it)
            }
            preferences.favorBgInfoJsons = Gson().toJson(favorBgInfo)
        }
    }

    /**
     * A user id is passed to TrackingManager only when the response status is 1.
     */
    private suspend fun requestPseudoUserId() {
        RepositoryImp().run {
            generateUserId(RetrofitClient.deviceToken).let {
                if (it.status == 1) {
                    Log.d(logTag, "user id generated: ${it.user_id}")
                    TrackingManager.instance.setUserId(it.user_id.toString())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not only the first.
        TrackingManager.instance.trackScreen("/initial_splash", "", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val connMgr =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netwrkInfo: NetworkInfo? = connMgr.activeNetworkInfo
        // With no available network, the method shows a long toast and stops here. onStart still
        // starts the Branch session, whose callback calls navigateToNextPage.
        if (netwrkInfo?.let { it.isAvailable } != true) {
            Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
            return
        }

        // Not awaited, so navigation can start before the token refresh finishes.
        launchAsync {
            refreshToken()
        }

        // A notification carrying a page goes straight to MainActivity, with the page and its
        // params as extras. The splash finishes without the init and update checks. Its tracking
        // source takes the label as source, plus the notification medium and campaign.
        if (intent.hasExtra("page")) {
            val referSource = intent?.getStringExtra("label")
            val trackingSource =
                TrackingSource(referSource, TrackingSource.NOTIFICATION.medium, TrackingSource.NOTIFICATION.campaign)
            TrackingManager.instance.setTrackingSource(trackingSource)
            val page = intent.getStringExtra("page") ?: ""
            val params = intent.getStringExtra("params")
            val newPage = Intent(this, MainActivity::class.java)
            newPage.putExtra("page", page)
            newPage.putExtra("params", params)
            startActivity(newPage)
            finish()
            return
        }
        // Same shortcut for a notification carrying a post. The id is forwarded as push_id, and
        // item_type defaults to "post".
        if (intent.hasExtra("post_id")) {
            val referSource = intent?.getStringExtra("label")
            val trackingSource =
                TrackingSource(referSource, TrackingSource.NOTIFICATION.medium, TrackingSource.NOTIFICATION.campaign)
            TrackingManager.instance.setTrackingSource(trackingSource)
            val postId = intent.getStringExtra("post_id") ?: ""
            val itemType = intent.getStringExtra("item_type") ?: "post"
            val newPage = Intent(this, MainActivity::class.java)
            newPage.putExtra("push_id", postId)
            newPage.putExtra("item_type", itemType)
            startActivity(newPage)
            finish()
            return
        }
        if (intent.data == null) {
            TrackingManager.instance.setTrackingSource(TrackingSource.DIRECT_OPEN)
        }
        else {
            // a link of the app's own scheme from a facebook campaign is tracked as an install
            intent.data?.run {
                var newTrackingSource: TrackingSource? = null
                Uri.parse(this.toString())?.run {
                    // The scheme must equal the app_scheme resource exactly, including case.
                    if (this.scheme == resources.getString(R.string.app_scheme)
                    ) {
                        val trackingSource = TrackingSource(
                            this.getQueryParameter("utm_source")
                            , this.getQueryParameter("utm_medium")
                            , this.getQueryParameter("utm_campaign")
                        ).takeIf { it.hasAnyValue() }
                        newTrackingSource = trackingSource
                    }
                }
                // A campaign of "Facebook" in any case matches here, and the medium is replaced
                // with "_installed_b4". Clearing intent.data hides the link from the utm step
                // below, from the Branch session data in onStart, and from routeToNextScreen.
                if (newTrackingSource?.campaign?.lowercase() == "facebook") {
                    val tp = TrackingSource(
                        this.getQueryParameter("utm_source")
                        , this.getQueryParameter("utm_medium")
                        , this.getQueryParameter("utm_campaign")
                    ).takeIf { it.hasAnyValue() }
                    if (tp != null) {
                        tp.medium = "_installed_b4"
                        TrackingManager.instance.setTrackingSource(tp)
                    }
                    intent.data = null
                }
            }
        }
        // Runs asynchronously; its listener only stores the link.
        AppLinkData.fetchDeferredAppLinkData(this, DeferredLinkListener())

        // Applies the link's utm params to any remaining intent link, whatever its scheme. For an
        // app-scheme link this sets the same source a second time.
        intent.data?.apply {
            TrackingSource(
                this.getQueryParameter("utm_source")
                , this.getQueryParameter("utm_medium")
                , this.getQueryParameter("utm_campaign")
            ).takeIf { it.hasAnyValue() }?.let {
                TrackingManager.instance.setTrackingSource(it)
            }
        }

        val categoryJsons = preferences.categoryJsons
        val hasCategoryJsonSaved = categoryJsons.isNullOrEmpty().not()

        launchAsync {
            requestPseudoUserId()
        }
        // With no cached categories, the request runs in lifecycleScope under runCatching, so a
        // failure is swallowed and the job ends with the activity. When a cache exists, it runs
        // through launchAsync like the other refreshes.
        if (hasCategoryJsonSaved.not()) {
            lifecycleScope.launch {
                runCatching { requestCategories() }
            }
        } else {
            launchAsync {
                requestCategories()
            }
        }
        launchAsync {
            requestAdData()
        }
        launchAsync {
            requestFavorOptions()
        }

        // log the key hash of each signing certificate
        try {
            // Reads the signing certificates of the fixed package name and logs the Base64 SHA
            // digest of each one. Any failure is only logged and does not stop the launch.
            val info = NmgApplication.instance.packageManager.getPackageInfo("com.tormevia.jetsonews", PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) { val md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray()); Log.e("hash key", String(Base64.encode(md.digest(), Base64.DEFAULT)));
               }
        } catch (e: PackageManager.NameNotFoundException) { Log.e("name not found", e.toString());
        } catch (e: NoSuchAlgorithmException) { Log.e("no such an algorithm", e.toString());
        } catch (e: Exception) { Log.e("exception", e.toString());
        }

        // Fallback timers in case the Branch callback never arrives. Whichever caller runs first
        // while isNextPageStarted is false proceeds, and the rest return at once.
        AppUiKt.runDelayedOnMain(this, 5000) {
            navigateToNextPage()
        }
        AppUiKt.runDelayedOnMain(this, 5000) {
            navigateToNextPage()
        }
    }

    /**
     * Replaces the intent so routeToNextScreen reads the new link, then re-initializes the Branch
     * session. Its callback's call to navigateToNextPage returns early if navigation has already
     * started.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        Branch.sessionBuilder(this).apply {
            withCallback(BranchDeepLinkListener(this@SplashActivity))
        }.reInit()
    }

    override fun onStart() {
        super.onStart()

        // The Branch callback drives navigation. onCreate runs before onStart, so the intent data
        // passed here may already be cleared by the Facebook case.
        Branch.sessionBuilder(this).apply {
            withCallback(BranchDeepLinkListener(this@SplashActivity))
            withData(intent?.data)
        }.init()
    }

    /**
     * Runs at most once at a time. It fetches init info, stores the reminder flags and the
     * interstitial config, and picks an ad test option. It then shows the force-update dialog, the
     * recommended-update dialog, or goes on to proceedWithAppConfig2.
     */
    fun navigateToNextPage(){
        if (isNextPageStarted)
            return

        isNextPageStarted = true
        val viewModel = ViewModelProviders.of(this).get(BaseViewModel::class.java)
        viewModel.launchRequest {
            try {
                val initInfo = repository.getInitInfo()
                NmgApplication.instance.preferences.pushReminder = initInfo.pushReminder
                // Only a reminder value of 1 enables each guide; any other value stores false.
                NmgApplication.instance.preferences.newConsumeGuide = initInfo.directoryReminder == 1
                NmgApplication.instance.preferences.newItrialGuide = initInfo.itrialReminder == 1
                AdManager.setInterstitialAdConfig(initInfo.splash_ad)

                initInfo.adAbTest?.options?.let { it ->
                    if (it.size > 0) {
                        // A random option is chosen every time init info loads, so it can change
                        // from one launch to the next.
                        NmgApplication.instance.preferences.adOption = it.random()
                        Log.d(
                            logTag,
                            "preferences.adOption ${preferences.adOption}"
                        )
                    }
                }

                // Force update
                val forceJson = initInfo.force_upgrade.android
                if (isVersionOutdated(forceJson.min_version)) {
                    TrackingManager.instance.trackEvent(
                        "force_update_dialog"
                        , pageUrl = forceJson.min_version
                    )
                    // show dialog
                    val title = forceJson.description
                    val button = forceJson.force_upgrade_button
                    val url = forceJson.app_url
                    // runOnUiThread runs the block at once on the main thread and posts it
                    // otherwise, so the dialog is always built on the main thread.
                    runOnUiThread {
                        showForceUpdateDialog(
                            title, button, url
                        )
                    }
                } else {
                    // Recommended update
                    val android = initInfo.recommended_version?.android
                    if (android == null || isVersionOutdated(android.version).not()) {
                        proceedWithAppConfig2(initInfo)
                    } else {
                        // The recommended dialog appears at most three times per version. A new
                        // version stores the version and a count of 1 and shows the dialog. Later
                        // launches show it at counts 1 and 2 and raise the count to 2 and 3. At a
                        // count of 3 the dialog is skipped.
                        var validToShow = true
                        if (preferences.getPreference("recommended_update_version") == android.version) {
                            val shownCount = preferences.prefs.getInt("recommended_update_shown_count", 0)
                            validToShow =
                                shownCount < 3
                            if (validToShow) {
                                preferences.prefs.edit().apply {
                                    putInt(
                                        "recommended_update_shown_count",
                                        shownCount + 1
                                    )
                                }.apply()
                            }
                        } else {
                            preferences.putString(
                                "recommended_update_version",
                                android.version
                            )
                            preferences.prefs.edit().apply {
                                putInt("recommended_update_shown_count", 1)
                            }.apply()
                        }
                        if (validToShow.not())
                            proceedWithAppConfig2(initInfo)
                        else {
                            TrackingManager.instance.trackEvent(
                                "recommanded_update_dialog"
                                , pageUrl = android.version
                            )
                            // show dialog
                            val title = android.info
                            val button = android.recommend_button
                            val url = forceJson.app_url
                            runOnUiThread {
                                showRecommendedUpdateDialog(
                                    title,
                                    button,
                                    url,
                                    initInfo
                                )
                            }
                        }
                    }
                }
            }catch (e: Exception){
                // A failed init request is tried again, so the splash does not stay up for good.
                isNextPageStarted = false
                // Retries after 5 seconds unless the activity is finishing. A Branch callback or a
                // remaining timer can also start it again, since the flag is now false.
                AppUiKt.runDelayedOnMain(this@SplashActivity, 5000) { if (!isFinishing) navigateToNextPage() }
            }
        }
    }

    /**
     * If fcmMessageShow is set, opens GuideActivity, marks onboarding shown for this version and
     * clears the flag. Otherwise it loads an app-open ad when AdManager allows an interstitial,
     * handing initData to AppOpenAdLoadCallback. If no ad is allowed, it routes at once.
     */
    fun proceedWithAppConfig2(
        initData: InitInfo
    ) {
        if (preferences.fcmMessageShow) {
            val newPage = Intent(this, GuideActivity::class.java)
            startActivity(newPage)
            // The key is the version name followed by "hasShowOnBoard", the same key
            // routeToNextScreen reads.
            preferences.putBoolean(getVersionName(this) + "hasShowOnBoard", true)
            preferences.fcmMessageShow = false
            overridePendingTransition(0, 0)
            finish()
            return
        }
        if (AdManager.canShowInterstitialAd(false)) {
            val context = applicationContext
            val adRequest = AdRequest.Builder().build()
            val appOpenAdLoadCallback = AppOpenAdLoadCallback(this, initData)
            AppOpenAd.load(
                context,
                AdManager.getAppOpenAdUnitId(this),
                adRequest,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                appOpenAdLoadCallback
            )
        } else
            routeToNextScreen(initData)
    }

    /**
     * Chooses the screen to open, and every branch ends by finishing the splash without an
     * animation. GuideActivity opens only after a version change when the onboarding is meant for
     * this version and not yet shown. SelectInterestActivity opens when the interest screen is
     * due. Otherwise MainActivity opens, with an optional link.
     */
    fun routeToNextScreen(
        initData: InitInfo
    ) {
        var versionChanged = false
        // versionChanged becomes true only when a non-empty stored last_version differs from the
        // current one. On a first run the version is just stored, so onboarding never shows on a
        // fresh install.
        getPreference("last_version")?.takeIf { it.isNotEmpty() }?.let {
            if (it != getVersionName(this)) {
                putString("last_version", getVersionName(this))
                versionChanged = true
            }
        } ?: putString("last_version", getVersionName(this))
        val allowedToDisplay = initData.favor.onboarding_version == getVersionName(this) &&
                preferences.prefs.getBoolean(getVersionName(this) + "hasShowOnBoard", false).not()

        val allowedToDisplayInterest = initData.favor.interest_version == getVersionName(this) &&
                preferences.prefs.getBoolean(getVersionName(this) + "hasShowOnInterest", false).not()
        if (allowedToDisplay && versionChanged) {
            val newPage = Intent(this, GuideActivity::class.java)
            // Tells the guide whether to skip the interest step.
            newPage.putExtra("skip_interest", allowedToDisplayInterest.not())
            startActivity(newPage)
            preferences.putBoolean(getVersionName(this) + "hasShowOnBoard", true)
        }
        else if (allowedToDisplayInterest){
            val newPage = Intent(this, SelectInterestActivity::class.java)
            startActivity(newPage)
        }
        else {
            val data = intent ?: run {
                val newPage = Intent(this, MainActivity::class.java)
                startActivity(newPage)
                overridePendingTransition(0, 0)
                finish()
                return
            }

            // A link from Branch or a deferred app link takes priority over the intent's own data.
            // It is cleared here so each link is used only once.
            var dataString = UrlHandler.urlLogTag ?: data.dataString
            UrlHandler.urlLogTag = null
            if (dataString.isNullOrEmpty().not()) {
                val uriTest = URI(dataString!!)
                // links on the Branch hosts are not opened as detail pages
                uriTest.host?.let {
                    // Hosts are lowercased before being compared with the branch_link_hosts
                    // resource list.
                    if (resources.getStringArray(R.array.branch_link_hosts)
                            .contains(it.lowercase())
                    ) {
                        dataString = null
                    }
                }

                // links of the app's own scheme need a host, and "open" links also need a path
                uriTest.scheme?.let {
                    if (it.lowercase() == resources.getString(R.string.app_scheme)) {
                        val host = uriTest.host
                        // Examples: "<app_scheme>://open" with no path is dropped, while
                        // "<app_scheme>://open/x" is kept, as is any other non-empty host.
                        if (host.isNullOrEmpty()
                            || (host.lowercase() == "open" && uriTest.path.isNullOrEmpty())
                        ) {
                            dataString = null
                        }
                    }
                }
            }

            Log.d(logTag, "newPage.dataString: $dataString")
            if (dataString.isNullOrEmpty()) {
                val newPage = Intent(this, MainActivity::class.java)
                startActivity(newPage)
            } else {
                val newPage = Intent(this, MainActivity::class.java)
                // The surviving link is passed as detail_share_id, and the first-open flag for
                // dynamic links is cleared.
                newPage.putExtra("detail_share_id", dataString)
                startActivity(newPage)
                if (preferences.dynamicLinkFirstOpen)
                    preferences.dynamicLinkFirstOpen = false
            }
        }
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * The dialog cannot be cancelled by touching outside it or pressing back. The positive button
     * opens the link and continues, and the negative button only continues. The button text falls
     * back to force_update_btn_text when the server sends none.
     */
    private fun showRecommendedUpdateDialog(
        title: String
        , button: String?
        , url: String
        , initData: InitInfo
    ) {
        AlertDialog.Builder(this).apply {
            setMessage(title)
            val buttonTitle = button ?: resources.getString(R.string.force_update_btn_text)
            val listener = DialogInterface.OnClickListener(fun (d: DialogInterface?, i: Int) {
                onRecommendedUpdateClick(url, initData, d, i)
            })
            setPositiveButton(buttonTitle, listener)

            val cancelListener = DialogInterface.OnClickListener(fun (d: DialogInterface?, i: Int) {
                onRecommendedSkipClick(initData, d, i)
            })
            setNegativeButton("取消", cancelListener)
            setOnKeyListener { d, keyCode, event ->
                onRecommendedKey(d, keyCode, event)
            }
        }.create().run {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
    }

    private fun onRecommendedSkipClick(
        initData: InitInfo
        , dialog: DialogInterface?
        , id: Int
    ) {
        // proceed main screen
        proceedWithAppConfig2(initData)
    }

    companion object {
        @JvmStatic
        fun onRecommendedKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // nothing to do here
            }
            return false
        }
    }

    private fun onRecommendedUpdateClick(
        url: String
        , initData: InitInfo
        , dialog: DialogInterface?
        , id: Int
    ) {
        // open url, then proceed main screen
        var validUrl = false
        // URLUtil.isNetworkUrl accepts only http and https links; other links are not opened, but
        // routing still continues.
        if (URLUtil.isNetworkUrl(url))
            validUrl = true
        if (validUrl)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        proceedWithAppConfig2(initData)
    }

    /**
     * Offers only a positive button and cannot be cancelled, so the app never continues past it.
     * Releasing the back key finishes the activity through onForceUpdateKey.
     */
    private fun showForceUpdateDialog(
        title: String
        , button: String?
        , url: String
    ) {
        AlertDialog.Builder(this).apply {
            setMessage(title)
            val buttonTitle = button ?: resources.getString(R.string.force_update_btn_text)
            val listener = DialogInterface.OnClickListener(fun (d: DialogInterface?, i: Int) {
                onForceUpdateClick(title, button, url, d, i)
            })
            setPositiveButton(buttonTitle, listener)
            setOnKeyListener { d, keyCode, event ->
                onForceUpdateKey(d, keyCode, event)
            }
        }.create().run {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
    }

    /**
     * A button click dismisses an AlertDialog, so an identical dialog is shown again to keep one
     * on screen. Then an http or https link is opened.
     */
    private fun onForceUpdateClick(
        title: String
        , button: String?
        , url: String
        , dialog: DialogInterface?
        , id: Int
    ) {
        // keep the dialog up, then open url
        runOnUiThread {
            showForceUpdateDialog(title, button, url)
        }
        if (URLUtil.isNetworkUrl(url))
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Finishes on release of the back key and returns false, so the event is not consumed.
     */
    fun onForceUpdateKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            finish()
        }
        return false
    }

    /**
     * Thin wrappers around preferences, used for the last_version key in routeToNextScreen.
     */
    private fun getPreference(pref: String) = preferences.getPreference(pref)

    private fun putString(key: String, value: String) = preferences.putString(key, value)
}
