/*
 * Shows a hub site in a WebView inside a fragment, reacts to login events and lets page scripts
 * call back into the app. onViewCreated registers with EventBus, sets up the WebView, its chrome
 * and page clients and a JavaScript bridge, then calls showHub; onDestroyView unregisters. Loads
 * of the hub, the more-app page and the post-login reload go through loadVerifiedUrl, which clears
 * cookies and, when an access token is stored, wraps the target in a verify-app URL that carries
 * that token. Links from pop-up windows either reload the main WebView when their host is the
 * hub's or leave through openLink. fileCallback is shared by onShowFileChooser and
 * onActivityResult, which agree on request code 0x111.
 */
package com.tormevia.nmg.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.activity.DeepLinkActivity
import com.tormevia.nmg.activity.WebViewActivity
import com.tormevia.nmg.activity.dialog.LoginSheetDialog
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.utils.ActionDataKey
import com.tormevia.nmg.utils.TrackingManager

import app.links.PageInfo
import app.links.UrlHandler
import app.statusbar.StatusBarKt
import app.util.setClickListener

import kotlinx.android.synthetic.main.tab_itrial.*

import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reports itself through PageInfo with an empty title and the /itrial link.
 */
class ITrialPage : Fragment(),PageInfo {

    /**
     * Holds the WebView's pending file-chooser callback until onActivityResult answers it; at most
     * one is kept, and a new request first answers the old one with null.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tab_itrial,container,false)
    }

    /**
     * Pairs with the register call in onViewCreated; the check keeps unregister from running when
     * this instance was never registered.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    /**
     * After login, the page currently shown is reloaded through loadVerifiedUrl so the new token
     * is attached; a null current URL makes this do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: NmgMessageEvent.LoginSuccess) {
        loadVerifiedUrl(webView.url, event.isRegistered)
    }

    /**
     * Logout and a reset event both return to the hub page and show the title bar again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: NmgMessageEvent.LoginOut) {
        showHub()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReset(event: NmgMessageEvent.ITrialPageReset) {
        showHub()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarKt.defaultStatusBar(this) {
            it.color(Color.WHITE)
            it.light = true
        }
        // Registered here and released in onDestroyView; the subscribers touch webView and
        // titleBar, which exist only between these two points.
        EventBus.getDefault().register(this)

            webView.settings.userAgentString = "Example Weekly App,Android,1.118"
            // Page scripts reach ITrialPageJsBridge as the global jsBridge; its methods run off
            // the UI thread and hop back to it.
            webView.addJavascriptInterface(
                ITrialPageJsBridge(),
                "jsBridge"
            )
            webView.settings.javaScriptEnabled = true
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.allowFileAccess = true
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            webView.settings.setSupportZoom(false)
            webView.settings.builtInZoomControls = false
            webView.settings.useWideViewPort = true
            // Multiple-window support plus automatic window opening send window.open and
            // target=_blank links to onCreateWindow below instead of loading them in place.
            webView.settings.setSupportMultipleWindows(true)
            webView.settings.setAppCacheEnabled(
                true)
            webView.settings.domStorageEnabled = true
            webView.settings.setGeolocationEnabled(true)
            webView.settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            webView.settings.pluginState = WebSettings.PluginState.ON_DEMAND
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webView.settings.allowFileAccess = true
            webView.webChromeClient = object : WebChromeClient() {
                // Hands the new window a child WebView whose client intercepts its http(s)
                // navigations: hub hosts load in the main WebView, any other host goes to
                // openLink. Returning true tells WebView a window was created.
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    val tempWebView = WebView(requireContext())
                    view?.addView(tempWebView)
                    // sendToTarget must come after transport.webView is set, so the page's new
                    // window binds to tempWebView.
                    val transport = resultMsg?.obj as WebView.WebViewTransport
                    transport.webView = tempWebView
                    resultMsg!!.sendToTarget()
                    tempWebView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            return if (request?.url.toString().startsWith("http")) {
                                val tempUrl = request?.url.toString()
                                val tempHost = URL(tempUrl).host.lowercase()
                                if(isHubHost(tempHost)){
                                    webView.loadUrl(tempUrl)
                                }else{
                                    openLink(this@ITrialPage, tempUrl)
                                }

                                true
                            } else {
                                super.shouldOverrideUrlLoading(view, request)
                            }
                        }

                        // String overload with the same routing, for platforms that call it rather
                        // than the request overload.
                        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                            return if (url != null && url.startsWith("http")) {
                                val tempHost = URL(url).host.lowercase()
                                if(isHubHost(tempHost)){
                                    webView.loadUrl(url)
                                }else{
                                    openLink(this@ITrialPage, url)
                                }

                                true
                            } else {
                                super.shouldOverrideUrlLoading(view, url)
                            }
                        }
                    }
                    return true
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // At 100 the bar hides, otherwise it shows the current value; ?. is used
                    // because the synthetic view can be null once the view is gone.
                    if (newProgress == 100) {
                        progress_web?.visibility = View.GONE
                    } else {
                        progress_web?.visibility = View.VISIBLE
                        progress_web?.progress = newProgress
                    }
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Any earlier pending chooser is answered with null before being replaced,
                    // since WebView waits for each callback to be answered once. Any content type
                    // may be picked; the result comes back in onActivityResult under 0x111.
                    fileCallback?.onReceiveValue(null)
                    fileCallback = filePathCallback
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"
                    startActivityForResult(intent, 0x111)
                    return true
                }
            }

            webView.setWebViewClient(object : WebViewClient() {

                // tel: links open the dialer with the number filled in instead of loading; every
                // other scheme gets the default handling.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    val uri = Uri.parse(url)
                    if (uri.scheme == "tel") {
                        val dial = Intent(Intent.ACTION_DIAL).apply {
                            data = uri
                        }
                        requireContext().startActivity(dial)
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // The older overload sets the flag only below API 23 and the request overload
                    // only from 23 up, so each platform records an error through one path.
                    if (Build.VERSION.SDK_INT < 23) {
                        hasReceivedError = true
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        hasReceivedError = true
                    }
                    super.onReceivedError(view, request, error)
                }
            })

            // Downloads are handed to another app by viewing the URL through ACTION_VIEW.
            webView.setDownloadListener { url, useAgent, contentDisposition, mimeType, contentLength ->
                openDownload(
                    this, url, useAgent, contentDisposition, mimeType, contentLength
                )
            }

        // The hub loads only after the WebView is set up, so the first load already uses these
        // settings and clients.
        showHub()

        // The go button tracks a click, loads the more-app page and, only when no access token is
        // stored, opens the login sheet over it; a later LoginSuccess then reloads that page
        // through verify-app.
        itrialGo.setClickListener(listener = View.OnClickListener {
            TrackingManager.instance.trackEvent(
                "click_to_itrial_webview",
                null,
                this@ITrialPage
            )
            val isLoggedIn = !NmgApplication.instance.preferences.accessToken.isNullOrEmpty()
            showMoreApp()
            if (!isLoggedIn) {
                openLoginSheet()
            }
        })
    }

    /**
     * Matches the bare hub domain or any subdomain; the leading dot in the suffix keeps a host
     * such as xsamplehub.example from matching. Callers lowercase the host first.
     */
    private fun isHubHost(host: String): Boolean {
        return host == "samplehub.example" || host.endsWith(".samplehub.example")
    }

    private fun openLink(page:ITrialPage, link: String) {

        // When UrlHandler.parseUrl recognises the link, its URL entry opens in WebViewActivity;
        // otherwise the link is checked for an app link host.
        val actionable = UrlHandler.parseUrl(link, requireContext())
        when {
            actionable == null -> {
                var postId:String? = null
                // URI throws on a malformed link; null then skips the host check and the link
                // opens in WebViewActivity.
                val uri = try{
                    URI(link)
                }catch (e:Exception){
                    null
                }
                if(uri!=null){
                    if(uri.host != null && resources.getStringArray(R.array.app_link_hosts).contains(uri.host.lowercase(Locale.ROOT))){
                        val indexOfDoubleSlash = link.indexOf("://")
                        if(indexOfDoubleSlash>-1){
                            postId = link.substring(indexOfDoubleSlash+3)
                        }
                    }
                    if(!TextUtils.isEmpty(uri.fragment)){

                    }
                }


                when {
                    postId != null -> {
                        Log.d("DetailWebview", "PostID in the link: $postId")
                        DeepLinkActivity.start(requireContext(), postId, false, link)
                    }
                    else -> {
                        WebViewActivity.open(requireContext(), link)
                    }
                }
            }

            else -> {
                WebViewActivity.open(
                    requireContext(),
                    actionable.data[ActionDataKey.URL] as String
                )
            }
        }
    }

    /**
     * Page scripts call these methods on a WebView background thread; each replies or changes the
     * UI through runOnUiThread, because webView and the views may only be touched there.
     * requireActivity throws if a call arrives while the fragment is detached.
     */
    inner class ITrialPageJsBridge{
        @JavascriptInterface
        fun getAccessToken(){
            // The token is wrapped in double quotes to form a JavaScript string literal, or
            // becomes the bare word null, so sendAccessToken can splice it straight into a call.
            val accessToken = if(!NmgApplication.instance.preferences.accessToken.isNullOrEmpty()){
                "\"${NmgApplication.instance.preferences.accessToken}\""
            }else{
                "null"
            }
            // The host check reads webView.url inside this block, because WebView methods must be
            // called on the UI thread.
            requireActivity().runOnUiThread {
                // Only a page of the hub itself is handed the token.
                sendAccessToken(if (isHubHost(Uri.parse(webView.url.orEmpty()).host.orEmpty().lowercase(Locale.ROOT))) accessToken else "null")
            }
        }

        /**
         * Replies true or false through onAppSignedInStatusReceived; only the presence of a stored
         * token is checked.
         */
        @JavascriptInterface
        fun getIsSignedIn(){
            val isSignedIn = !NmgApplication.instance.preferences.accessToken.isNullOrEmpty()
            requireActivity().runOnUiThread {
                sendSignedInStatus(isSignedIn)
            }
        }

        @JavascriptInterface
        fun backToApp(){
            requireActivity().runOnUiThread {
                showTitleBar()
            }
        }

        @JavascriptInterface
        fun enterFullScreen(){
            requireActivity().runOnUiThread {
                hideTitleBar()
            }
        }

        @JavascriptInterface
        fun presentLoginSheet(){
            requireActivity().runOnUiThread {
                showLoginSheet()
            }
        }

        @JavascriptInterface
        fun goBack(){
            requireActivity().runOnUiThread {
                goBackInWebView()
            }
        }

        private fun sendAccessToken(result:String){
            // The result of evaluateJavascript is discarded, and the page must define
            // onAppAccessTokenReceived globally for the reply to land.
            webView.evaluateJavascript("onAppAccessTokenReceived($result)", null)
        }

        private fun sendSignedInStatus(isSignedIn: Boolean){
            webView.evaluateJavascript("onAppSignedInStatusReceived($isSignedIn)", null)
        }

        /**
         * The title bar and the bottom bar change together; the bottom bar is toggled by posting
         * UpdateBottomBarVisible.
         */
        private fun showTitleBar(){
            titleBar.visibility = View.VISIBLE
            EventBus.getDefault().post(NmgMessageEvent.UpdateBottomBarVisible(true))
        }

        private fun hideTitleBar(){
            titleBar.visibility = View.GONE
            EventBus.getDefault().post(NmgMessageEvent.UpdateBottomBarVisible(false))
        }

        /**
         * At the start of the history this does nothing rather than leaving the page.
         */
        private  fun goBackInWebView(){
            if(webView.canGoBack()){
                webView.goBack()
            }
        }

        private fun showLoginSheet(){
            openLoginSheet()
        }
    }

    /**
     * Loads the hub with isRegistered false and shows the title bar; unlike showTitleBar, it posts
     * no bottom-bar event.
     */
    fun showHub(){
        loadVerifiedUrl("https://www.samplehub.example/hub", false)
        titleBar.visibility = View.VISIBLE
    }

    /**
     * Hides both bars for the more-app page, so it fills the screen until backToApp shows them
     * again.
     */
    private fun showMoreApp(){
        loadVerifiedUrl("https://www.samplehub.example/more-app?utm_source=moreapp&utm_medium=transpage_samplehub", false)
        titleBar.visibility = View.GONE
        EventBus.getDefault().post(NmgMessageEvent.UpdateBottomBarVisible(false))
    }


    /**
     * Shows a new LoginSheetDialog on the parent fragment manager under its own dialogTag.
     */
    private fun openLoginSheet() {
        LoginSheetDialog().run {
            this.show(this@ITrialPage.parentFragmentManager,this.dialogTag)
        }
    }

    private fun openDownload(
        page: ITrialPage,
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }.also { intent -> page.startActivity(intent) }
    }

    /**
     * Only request 0x111 is handled: a chosen URI goes to the pending callback and return skips
     * the null reply, while a cancel or missing data answers null. In both cases fileCallback is
     * cleared so the next chooser starts fresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 0x111) {
            if (resultCode == Activity.RESULT_OK) {
                intent?.data?.let {
                    fileCallback?.onReceiveValue(arrayOf(it))
                    fileCallback = null
                    return
                }
            }
            fileCallback?.onReceiveValue(null)
            fileCallback = null
        }
    }

    /**
     * Set by either onReceivedError overload and not reset in this class.
     */
    private var hasReceivedError = false

    fun loadVerifiedUrl(url:String?, isRegistered:Boolean){
        // A null or empty URL returns at once, with nothing loaded and cookies left as they are.
        if(TextUtils.isEmpty(url)){
            return
        }
        // Every cookie is cleared before each load; removeAllCookies needs Lollipop, and older
        // devices use removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null)
        } else {
            CookieManager.getInstance().removeAllCookie()
        }
        if(NmgApplication.instance.preferences.accessToken != null && !NmgApplication.instance.preferences.accessToken.isNullOrEmpty()){
            val accessToken = NmgApplication.instance.preferences.accessToken?.removePrefix("Bearer ")
            // the access token itself is kept out of the log
            Log.d("ITRIAL_Page", "load url : https://www.samplehub.example/verify-app?access_token=***&redirect_url=${URLEncoder.encode(url, "UTF-8")}&is_reg=$isRegistered")
            webView?.loadUrl("https://www.samplehub.example/verify-app?access_token=$accessToken&redirect_url=${URLEncoder.encode(url, "UTF-8")}&is_reg=$isRegistered")
        }else{
            Log.d("ITRIAL_Page", "load url $url")
            // Without a token the URL loads as given; the !! holds because the empty check above
            // already returned on null.
            webView?.loadUrl(url!!)
        }
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getLink(): String = "/itrial"
}
