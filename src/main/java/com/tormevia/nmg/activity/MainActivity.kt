/*
 * Hosts the app's main screen: a pager of tab pages switched only through a bottom radio group,
 * plus routing for share links, push extras and bus events. MyAdapter builds the page list once,
 * and every lookup by page type (tab clicks, deep links, pushes) searches that list, so its order
 * and contents set every index used here. initViews wires the pager and radio group to each other,
 * registers for EventBus events, handles the launch intent and starts a ten-minute token refresh,
 * which onDestroy stops along with the bus registration. Each onCreate may also upload the
 * notification permission state, at most once every three days unless a login intent forces it.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R
import com.tormevia.nmg.fragment.CollectPage
import com.tormevia.nmg.fragment.ConsumePage
import com.tormevia.nmg.fragment.HomePage
import com.tormevia.nmg.fragment.HomePage2
import com.tormevia.nmg.fragment.ITrialPage
import com.tormevia.nmg.fragment.SearchPage
import com.tormevia.nmg.fragment.SettingPage
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.updatePushEnabled
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.ActionDataKey
import com.tormevia.nmg.utils.ActionName
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.utils.AppPage
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.widget.ViewPageEx
import app.util.isNotificationEnabled
import app.util.launchIo
import app.ui.screen.InterstitialLoadCallback
import app.ui.screen.MainPageSwitchCallback
import app.ui.screen.MainPageSwitchListener
import app.guide.tutorial.KissDirectoryTutorialDialog
import app.guide.tutorial.ItrialTutorialDialog
import app.links.Actionable
import app.links.AppPreferences
import app.links.PageInfo
import app.links.UrlHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.HttpException
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Locale
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity() {

    /**
     * Set only from MyAdapter's init and held weakly, so it stays empty until the adapter is built
     * and onActivityResult then has nothing to forward to.
     */
    private var settingPage : WeakReference<SettingPage> = WeakReference(null)

    /**
     * Public so code outside this class can read or reset it; together with interstitialAd it
     * keeps Interstitial2ndTriggerd from starting a second load.
     */
    @JvmField
    var adRequested = false

    companion object {

        /**
         * The extra set here is read by handleIntent, whether the activity is created fresh or
         * gets the intent through onNewIntent.
         */
        fun startWithShareId(context: Context, detailShareId: String) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("detail_share_id", detailShareId)
            context.startActivity(intent)
        }

        /**
         * IS_LOGIN is only checked in onNewIntent; on a fresh create handleIntent ignores it and
         * onCreate runs the normal throttled upload.
         */
        fun startForLogin(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("IS_LOGIN", true)
            context.startActivity(intent)
        }
    }

    @JvmField
    val logTag = "MainActivity"

    /**
     * A single thread runs tokenRefreshTask; it is shut down in onDestroy.
     */
    private val scheduler = Executors.newScheduledThreadPool(1)

    val preferences: AppPreferences by lazy {
        AppPreferences(this)
    }

    private val repository = RepositoryImp()

    /**
     * The page list is fixed once the adapter is built, so each index here stays valid for the
     * adapter's life.
     */
    inner class MyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        val fragments = mutableListOf<Fragment>()

        // Order gives the indexes: HomePage 0, CollectPage 1, SearchPage 2, then any optional
        // pages, with SettingPage last; the OpenHomePage and OpenCollectPage handlers rely on the
        // first two.
        init {
            fragments.add(HomePage())
            fragments.add(CollectPage())
            fragments.add(SearchPage())
            if ("org.sample.reader" == "org.sample.lifestyle") {
                fragments.add(ConsumePage())
            }
            if ("org.sample.reader" == "org.sample.shopping") {
                fragments.add(ITrialPage())
            }
            // The instance kept here is the same one the pager shows, so results forwarded by
            // onActivityResult reach the live page.
            val settingPage = SettingPage()
            fragments.add(settingPage)
            this@MainActivity.settingPage = WeakReference(settingPage)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }

    override fun initData(){}

    /**
     * Suspends on the network call, so it runs from launchIo in tokenRefreshTask rather than on
     * the main thread; it returns early when there is no refresh token or the stored expiry is
     * still ahead.
     */
    suspend fun refreshToken() {
        val refreshToken = preferences.refreshToken
        if (refreshToken.isNullOrEmpty()) return
        // Whole epoch seconds are compared: with a stored 1000, a clock of 1000999 ms gives 1000
        // and skips, while 1001000 ms gives 1001 and refreshes.
        val expiredIn = preferences.expiredIn
        // Refresh only once the access token has expired
        if (expiredIn >= System.currentTimeMillis() / 1000) {
            return
        }
        try {
            // The new access token is stored with a Bearer prefix, and its expires_in value
            // overwrites the expiry used in the check above.
            val result = repository.refreshAccessToken(
                preferences.accessToken!!,
                RetrofitClient.deviceToken, preferences.refreshToken!!
            )
            preferences.accessToken = "Bearer ${result.access_token}"
            preferences.expiredIn = result.expires_in
        } catch (e: Exception) {
            // A 400 response clears all three values, so later runs stop at the empty refresh
            // token check; any other failure keeps them and the next run tries again.
            if (e is HttpException && e.code() == 400) {
                preferences.accessToken = null
                preferences.refreshToken = null
                preferences.expiredIn = 0
            }
        }
    }

    override fun getRoutePath(): String {
        return ""
    }

    override fun getScreenName(): String {
        return ""
    }

    /**
     * Each run only starts a coroutine and returns, so the scheduler thread is never blocked by
     * the network call.
     */
    private val tokenRefreshTask = object : TimerTask() {
        override fun run() {
            launchIo {
                refreshToken()
            }
        }
    }

    override fun initViews() {
        // Starts at five tabs and adjusts for the two optional ones; with neither optional page
        // added it ends at 4, matching HomePage, CollectPage, SearchPage and SettingPage in
        // MyAdapter.
        var viewPagerPagesNumber = 5
        if ("org.sample.reader" == "org.sample.lifestyle") {
            val preferences = NmgApplication.instance.preferences
            if (preferences.newConsumeGuide == true) {
                findViewById<RadioButton>(R.id.rbConsume).setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(this, R.drawable.selector_consume_tab_new), null, null
                )
            }
            viewPagerPagesNumber += 1
        } else {
            findViewById<RadioGroup>(R.id.mHomeRadioGroup).removeView(findViewById(R.id.rbConsume))
        }
        // Removes the button whose page MyAdapter does not add, keeping the radio group in step
        // with the pager.
        if ("org.sample.reader" != "org.sample.shopping") {
            findViewById<RadioGroup>(R.id.mHomeRadioGroup).removeView(findViewById(R.id.rbITrial))
            viewPagerPagesNumber -= 1
        }
        findViewById<ViewPageEx>(R.id.mainViewPage).adapter = MyAdapter(supportFragmentManager)
        // Set to the page count so every page stays alive once created rather than being destroyed
        // when the user switches tabs.
        findViewById<ViewPageEx>(R.id.mainViewPage).offscreenPageLimit = viewPagerPagesNumber
        findViewById<ViewPageEx>(R.id.mainViewPage).setCanScroll(false)
        findViewById<ViewPageEx>(R.id.mainViewPage).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Maps the selected page back to its tab button so page changes made from code
            // (events, deep links) also update the bar; a page type with no branch leaves the
            // check unchanged.
            override fun onPageSelected(position: Int) {
                val adapter = findViewById<ViewPageEx>(R.id.mainViewPage).adapter as MyAdapter
                val fragments = adapter.fragments
                // Returns when the position is past the end of the list, so the lookup below
                // cannot go out of range.
                if (position >= fragments.size) {
                    return
                }
                val fragment = fragments[position]
                val radioGroup =
                    findViewById<RadioGroup>(R.id.mHomeRadioGroup)
                when {
                    fragment is HomePage || fragment is HomePage2 -> radioGroup.check(R.id.rbHome)

                    fragment is CollectPage -> radioGroup.check(R.id.rbCollect)

                    fragment is SearchPage -> radioGroup.check(R.id.rbSearch)

                    fragment is ConsumePage -> radioGroup.check(R.id.rbConsume)

                    fragment is ITrialPage -> radioGroup.check(R.id.rbITrial)

                    fragment is SettingPage -> radioGroup.check(R.id.rbSetting)
                }
            }
        })
        val rbGroup = findViewById<RadioGroup>(R.id.mHomeRadioGroup)
        // Checked before the listener is attached, so the first selection does not run
        // onTabCheckedChange, vibrate or track a page.
        rbGroup.check(R.id.rbHome)
        rbGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            onTabCheckedChange(group, checkedId)
        })

        // Registration here pairs with the unregister in onDestroy; the subscriber methods below
        // only receive events while registered.
        EventBus.getDefault().register(this)

        // The launch intent goes through the same routing as later intents from onNewIntent.
        handleIntent(intent)

        // First run at once, then ten minutes after each run finishes.
        scheduler.scheduleWithFixedDelay(tokenRefreshTask, 0, 10, TimeUnit.MINUTES)

        if ("org.sample.reader" == "org.sample.lifestyle") {
            // show ConsumeGuide tutorial dialog
            val preferences = NmgApplication.instance.preferences
            if (preferences.newConsumeGuide == true && !NmgApplication.instance.consumeGuideShown) {
                // The flag is set before show, so the guide is offered once per application
                // instance even if show throws IllegalStateException, which is caught and ignored.
                NmgApplication.instance.consumeGuideShown = true
                try {
                    val dialog = KissDirectoryTutorialDialog()
                    dialog.exploreListener = MainPageSwitchListener(this)
                    dialog.show(supportFragmentManager, "consume_guide")
                } catch (e: IllegalStateException) { }
            }
        }
        if ("org.sample.reader" == "org.sample.shopping") {
            // show ITRIAL tutorial dialog
            val preferences = NmgApplication.instance.preferences
            if (preferences.newItrialGuide == true && !NmgApplication.instance.itrialGuideShown) {
                NmgApplication.instance.itrialGuideShown = true
                try {
                    val dialog = ItrialTutorialDialog()
                    dialog.itrialExploreListener = MainPageSwitchCallback(this)
                    dialog.show(supportFragmentManager, "itrial_guide")
                } catch (e: IllegalStateException) { }
            }
        }
    }

    /**
     * Forwards results to SettingPage after the activity's own handling; nothing is forwarded if
     * the weak reference is empty.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        settingPage.get()?.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: NmgMessageEvent.HomePageInteracted) { }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomBarChange(event: NmgMessageEvent.UpdateBottomBarVisible) {
        // findViewById may return null here, and then nothing changes; any non-true visible value
        // hides the bar.
        findViewById<View>(R.id.bottom_bar)?.visibility = when(event.visible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    override fun onBackPressed() {
        // With window focus the back press asks for confirmation; without it the default back
        // handling runs.
        if (this.hasWindowFocus()) {
            val dialog = AlertDialog.Builder(this)
                    .setMessage("確定關閉app？")
                    .setNegativeButton("取消") { dialog, which ->
                        noOpClick(
                            dialog,
                            which
                        )
                    }
                    .setPositiveButton("確定") { dialog, which ->
                        finishAppOnConfirm(
                            dialog,
                            which
                        )
                    }
                    .create()
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * On API 21 and above the task is removed from recents as well as finished; older versions
     * only finish this activity.
     */
    private fun finishAppOnConfirm(dialog: DialogInterface, which: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    private fun noOpClick(dialog: DialogInterface, which: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scheduleNotificationUpload(false)
    }

    /**
     * A login forces an upload; otherwise it uploads when no timestamp was ever saved or the last
     * successful one is at least three days old.
     */
    private fun scheduleNotificationUpload(isLogin: Boolean) {
        if (isLogin) {
            uploadNotificationStatus()
        } else {
            val preferences = NmgApplication.instance.preferences
            val lastSent = preferences.uploadNotificationEnableTimestamp
            if (lastSent != null) {
                val now = Date()
                val interval = now.time - lastSent.time
                // With the last upload two days back the interval is below three days and nothing
                // is sent; at three days or more it uploads again.
                if (interval >= TimeUnit.DAYS.toMillis(3)) {
                    uploadNotificationStatus()
                }
            } else {
                uploadNotificationStatus()
            }
        }
    }

    /**
     * The enabled state is read on the calling thread before the coroutine starts; only the
     * network call and the timestamp write run inside launchIo.
     */
    private fun uploadNotificationStatus() {
        val enable = isNotificationEnabled()
        launchIo {
            val userId = NmgApplication.instance.userId
            // Any exception, or a null result, ends the coroutine quietly, so the timestamp is not
            // saved and the next onCreate tries again.
            val result = runCatching { repository.updatePushEnabled(userId, enable) }.getOrNull() ?: return@launchIo
            Log.d(logTag, "upload notification status: $result")
            // The timestamp is saved only when the server reports success, which is what restarts
            // the three-day wait.
            if (result.status) {
                NmgApplication.instance.preferences.uploadNotificationEnableTimestamp = Date()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops future refresh runs; a coroutine already started by the task is not affected by
        // this call.
        scheduler.shutdownNow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: NmgMessageEvent.OpenHomePage) {
        // Index 0 is HomePage in MyAdapter's order; false switches without animation.
        findViewById<ViewPageEx>(R.id.mainViewPage).setCurrentItem(0, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: NmgMessageEvent.OpenCollectPage) {
        startActivity(Intent(this, MainActivity::class.java))
        // Index 1 is CollectPage in MyAdapter's order.
        findViewById<ViewPageEx>(R.id.mainViewPage).setCurrentItem(1, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onForegroundPushNotification(event: NmgMessageEvent.ForegroundPushNotification) {
        // Push notifications received while the app is in the foreground use the same page routing
        // as the page extra in handleIntent.
        handlePageRoute(event.page, event.paramsString)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: NmgMessageEvent.Interstitial2ndTriggerd) {
        // Loads only when no ad is held, none has been requested and AdManager's app-open flag is
        // still clear.
        if (interstitialAd == null && !adRequested) {
            if (!AdManager.appOpenAdShown) {
                // Both flags are set before the load call, so repeated events cannot start another
                // request while this one is pending.
                adRequested = true
                AdManager.appOpenAdShown = true
                val adRequest = AdManager.buildAdRequest().build()
                AdManagerInterstitialAd.load(this,
                    getString(R.string.ad_unit_id_interstitial_2), adRequest, InterstitialLoadCallback(this))
            }
        }
    }

    /**
     * Public so code outside this class can set or clear it; the check in the
     * Interstitial2ndTriggerd handler reads it.
     */
    @JvmField
    var interstitialAd: AdManagerInterstitialAd? = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A login intent only forces the notification upload; any other intent is routed through
        // handleIntent.
        if (intent != null && intent.getBooleanExtra("IS_LOGIN", false))
            scheduleNotificationUpload(true)
        else
            handleIntent(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitITrialPage(event: NmgMessageEvent.QuitITrialPage) {
        findViewById<ViewPageEx>(R.id.mainViewPage).setCurrentItem(0, false)
    }

    override fun onResume() {
        super.onResume()
        trackCurrentPage()
    }

    /**
     * Returns null when the adapter is not a MyAdapter; otherwise it indexes the page list with
     * the pager's current item.
     */
    fun getCurrentFragment(): Fragment? {
        val adapter = findViewById<ViewPageEx>(R.id.mainViewPage).adapter as? MyAdapter
            ?: return null
        val fragments = adapter.fragments
        val currentIndex = findViewById<ViewPageEx>(R.id.mainViewPage).currentItem
        return fragments[currentIndex]
    }

    /**
     * Checks the intent in order: a detail_share_id extra, then a page extra, then a push_id
     * extra. A share id that is parsed or forwarded returns early, so the page and push extras are
     * ignored for that intent.
     */
    fun handleIntent(intent: Intent?) {
        if (intent != null) {
            val detailShareId = intent.getStringExtra("detail_share_id")
            if (detailShareId != null) {
                // A non-null parse result is handled here and the method returns even when its
                // action or page matches no branch.
                val nmgUrl = UrlHandler.parseUrl(detailShareId, this)
                if (nmgUrl != null) {
                    when (nmgUrl.name) {
                        ActionName.IN_APP -> {
                            when (nmgUrl.data[ActionDataKey.PAGE] as? String) {
                                AppPage.TAG.rawValue -> {
                                    // The id must already be an Int in the parsed data; any other
                                    // type gives null and nothing opens.
                                    val tagId = nmgUrl.data[ActionDataKey.ID] as? Int
                                    val tagName = nmgUrl.data[ActionDataKey.NAME] as? String
                                    if (tagId != null && !tagName.isNullOrEmpty()) {
                                        val params = Bundle()
                                        params.putString("tag_name", tagName)
                                        TrackingManager.instance.trackEvent("tag_click", params)
                                        startActivity(Intent(this, TagListActivity::class.java).apply {
                                            putExtra("tag_id", tagId)
                                            putExtra("tag_name", tagName)
                                            putExtra("type", "tag")
                                            putExtra("from", null as String?)
                                        })
                                    }
                                }
                                AppPage.KISS_DIRECTORY.rawValue -> {
                                    val adapter = (findViewById<ViewPageEx>(R.id.mainViewPage).adapter as? MyAdapter)
                                    adapter?.let {
                                        val fragments = it.fragments
                                        val pageIndex = fragments.indexOfFirst { it is ConsumePage }
                                        if (pageIndex >= 0) {
                                            findViewById<ViewPageEx>(R.id.mainViewPage).currentItem = pageIndex
                                        }
                                    }
                                }
                                AppPage.iTRIAL.rawValue -> {
                                    val adapter = (findViewById<ViewPageEx>(R.id.mainViewPage).adapter as? MyAdapter)
                                    adapter?.let {
                                        val fragments = it.fragments
                                        val pageIndex = fragments.indexOfFirst { it is ITrialPage }
                                        if (pageIndex >= 0) {
                                            findViewById<ViewPageEx>(R.id.mainViewPage).currentItem = pageIndex
                                        }
                                    }
                                }
                                AppPage.IN_APP_BROWSING.rawValue -> {
                                    val link = nmgUrl.data[ActionDataKey.URL] as? String
                                    if (!link.isNullOrEmpty()) {
                                        startActivity(Intent(this, WebViewActivity::class.java).apply {
                                            putExtra("url", link)
                                        })
                                    }
                                }
                                AppPage.SEARCH.rawValue -> {
                                    val adapter = (findViewById<ViewPageEx>(R.id.mainViewPage).adapter as? MyAdapter)
                                    adapter?.let {
                                        val fragments = it.fragments
                                        val pageIndex = fragments.indexOfFirst { it is SearchPage }
                                        if (pageIndex >= 0) {
                                            findViewById<ViewPageEx>(R.id.mainViewPage).currentItem = pageIndex
                                        }
                                    }
                                    val keyword = nmgUrl.data[ActionDataKey.KEYWORD] as? String
                                    // The keyword is stored as well as posted, since a plain
                                    // EventBus post only reaches subscribers registered at that
                                    // moment.
                                    UrlHandler.pendingSearchKeyword = keyword
                                    EventBus.getDefault().post(NmgMessageEvent.OpenSearchPage(keyword))
                                }
                            }
                        }
                        ActionName.IN_APP_BROWSING -> {
                            val url = nmgUrl.data[ActionDataKey.URL] as String
                            startActivity(Intent(this, WebViewActivity::class.java).apply {
                                putExtra("url", url)
                            })
                        }
                        else -> {}
                    }
                    return
                }
                // The raw share id is recorded before any further parsing.
                NmgApplication.instance.lastShareId = detailShareId
                val parsedUrl: Uri? = Uri.parse(detailShareId)
                // A bare app link (own host, no path, no query) only opens the main screen
                val longUrl = if (parsedUrl == null) detailShareId else parsedUrl.let { uri ->
                    if (uri.scheme?.lowercase(Locale.ROOT) in arrayOf("http", "https") &&
                            uri.host?.lowercase(Locale.ROOT) in resources.getStringArray(R.array.app_link_hosts) &&
                            uri.pathSegments.isEmpty() &&
                            uri.query.isNullOrEmpty()) {
                        null
                    } else {
                        val processed = uri.scheme?.let { detailShareId.substringAfter("$it://") } ?: detailShareId
                        if (!uri.fragment.isNullOrEmpty()) {
                            TrackingManager.instance.trackEvent("anchor_point_external")
                        }
                        processed
                    }
                }
                // A null result here (a bare app link) falls through to the page and push checks
                // below instead of returning.
                if (!longUrl.isNullOrEmpty()) {
                    val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    // Without an available network only a toast is shown; the method still
                    // returns, so nothing else is opened for this intent.
                    if (netInfo == null || !netInfo.isAvailable) {
                        Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
                    } else {
                        Intent(this, DeepLinkActivity::class.java).apply {
                            putExtra("detail_share_id", longUrl)
                            putExtra("detail_from_push", false)
                        }.also {
                            startActivity(it)
                        }
                    }
                    return
                }
            }

            // A missing push_id becomes an empty string, so the check below treats it like no
            // push.
            val pushIntent: String = intent.getStringExtra("push_id") ?: ""
            val page = intent.getStringExtra("page")
            // A page extra takes priority; push_id is used only when no page is given.
            if (!page.isNullOrEmpty()) {
                handlePageRoute(intent.getStringExtra("page") ?: "", intent.getStringExtra("params"))
            } else if (!pushIntent.isNullOrEmpty()) {
                val itemType = intent.getStringExtra("item_type")
                when {
                    // Only the item type video opens the video screen; any other or missing type
                    // opens the news screen, both passed true as the third argument.
                    itemType == "video" -> VideosDetailActivity.start(this, pushIntent, true)
                    else -> NewsDetailActivity.start(this, pushIntent, true)
                }
            }
        }
    }

    /**
     * Routes a page name with an optional JSON parameter string; an unknown page name does
     * nothing.
     */
    fun handlePageRoute(page: String, paramsString: String?) {
        val params = paramsString?.let {
            // Text that is not a JSON object gives null params, so pages that need params do
            // nothing while the tab switches still happen.
            try { JSONObject(it) } catch (ex: Exception) { null }
        }
        when (page) {
            AppPage.TAG.rawValue -> {
                params?.let {
                    // The id must be a JSON string of digits: "42" becomes 42, while a numeric 42
                    // or text like "abc" gives null and no screen opens.
                    val tagId = (it.opt(ActionDataKey.ID.rawValue) as? String)?.toIntOrNull()
                    val tagName = it.opt(ActionDataKey.NAME.rawValue) as? String
                    if (tagId != null && !tagName.isNullOrEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("tag_name", tagName)
                        TrackingManager.instance.trackEvent("tag_click", bundle)
                        startActivity(Intent(this, TagListActivity::class.java).apply {
                            putExtra("tag_id", tagId)
                            putExtra("tag_name", tagName)
                            putExtra("type", "tag")
                            putExtra("from", null as String?)
                        })
                    }
                }
            }
            AppPage.KISS_DIRECTORY.rawValue -> {
                val adapter = (findViewById<ViewPageEx>(R.id.mainViewPage).adapter as? MyAdapter)
                adapter?.let {
                    val pageIndex = it.fragments.indexOfFirst { frag -> frag is ConsumePage }
                    if (pageIndex >= 0) {
                        findViewById<ViewPageEx>(R.id.mainViewPage).currentItem = pageIndex
                    }
                }
            }
            AppPage.iTRIAL.rawValue -> {
                val adapter = (findViewById<ViewPageEx>(R.id.mainViewPage).adapter as? MyAdapter)
                adapter?.let {
                    val pageIndex = it.fragments.indexOfFirst { frag -> frag is ITrialPage }
                    if (pageIndex >= 0) {
                        findViewById<ViewPageEx>(R.id.mainViewPage).currentItem = pageIndex
                    }
                }
            }
            AppPage.IN_APP_BROWSING.rawValue -> {
                params?.let {
                    val link = it.opt(ActionDataKey.URL.rawValue) as? String
                    if (!link.isNullOrEmpty()) {
                        startActivity(Intent(this, WebViewActivity::class.java).apply {
                            putExtra("url", link)
                        })
                    }
                }
            }
            AppPage.SEARCH.rawValue -> {
                val adapter = (findViewById<ViewPageEx>(R.id.mainViewPage).adapter as? MyAdapter)
                adapter?.let {
                    val pageIndex = it.fragments.indexOfFirst { frag -> frag is SearchPage }
                    if (pageIndex >= 0) {
                        findViewById<ViewPageEx>(R.id.mainViewPage).currentItem = pageIndex
                    }
                }
                // Without params the keyword is null, and that null is still stored and posted.
                val keyword = params?.opt(ActionDataKey.KEYWORD.rawValue) as? String
                UrlHandler.pendingSearchKeyword = keyword
                EventBus.getDefault().post(NmgMessageEvent.OpenSearchPage(keyword))
            }
        }
    }

    /**
     * Only pages that implement PageInfo are tracked; HomePage is also told it became visible.
     */
    private fun trackCurrentPage() {
        val pageInfo = getCurrentFragment() as? PageInfo ?: return
        TrackingManager.instance.trackScreen(pageInfo.link, pageInfo.title, null)
        if (pageInfo is HomePage) {
            pageInfo.onPageVisible()
        }
    }

    /**
     * Finds the first page of the checked tab's type and switches to it without animation. The
     * onPageSelected listener then checks the same button again, and checking an already checked
     * button does not fire this listener again.
     */
    private fun onTabCheckedChange(group: RadioGroup?, checkedId: Int) {
        val fragments = (findViewById<ViewPageEx>(R.id.mainViewPage).adapter as MyAdapter).fragments
        val currentIndex = findViewById<ViewPageEx>(R.id.mainViewPage).currentItem
        // When no page of the type exists indexOfFirst gives -1, and an unknown id gives 0.
        val pageIndex = when (checkedId) {
            R.id.rbHome -> {
                fragments.indexOfFirst { it is HomePage || it is HomePage2 }
            }
            R.id.rbCollect -> {
                fragments.indexOfFirst { it is CollectPage }
            }
            R.id.rbSearch -> {
                EventBus.getDefault().post(NmgMessageEvent.refreshSearchData())
                fragments.indexOfFirst { it is SearchPage }
            }
            R.id.rbConsume -> {
                if (findViewById<RadioButton>(R.id.rbConsume).isChecked) {
                    EventBus.getDefault().post(NmgMessageEvent.ConsumeGuideReload())
                }
                fragments.indexOfFirst { it is ConsumePage }
            }
            R.id.rbITrial -> {
                fragments.indexOfFirst { it is ITrialPage }
            }
            R.id.rbSetting -> {
                fragments.indexOfFirst { it is SettingPage }
            }
            else -> 0
        }
        // Every tab change shows the bottom bar again, even if an UpdateBottomBarVisible event hid
        // it.
        findViewById<View>(R.id.bottom_bar).visibility = View.VISIBLE
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(20)
        // Reads the page being left before the switch, so the reset is posted only when moving off
        // an ITrialPage to another page.
        if (fragments[currentIndex] is ITrialPage && pageIndex != currentIndex) {
            EventBus.getDefault().post(NmgMessageEvent.ITrialPageReset())
        }
        findViewById<ViewPageEx>(R.id.mainViewPage).setCurrentItem(pageIndex, false)
        // Tracking runs after setCurrentItem, so it reports the newly selected page.
        trackCurrentPage()
    }
}
