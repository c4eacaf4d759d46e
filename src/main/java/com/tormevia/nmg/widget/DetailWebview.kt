/*
 * Shows an article detail inside an inflated WebView and routes the links it contains. The
 * constructor configures the WebView settings. It then installs a client that injects a viewport
 * meta tag after each page finishes and notifies the listener. That client also sends
 * http-prefixed navigations to handleURL instead of loading them inline. handleURL either passes
 * the link to openAppLink, opens DeepLinkActivity for hosts listed in app_link_hosts, or opens
 * WebViewActivity. Pages opened through window.open get a child WebView whose
 * DetailWebviewPopupClient feeds links back into handleURL. Set listener before calling loadUrl or
 * loadDataWithBaseURL, or the first page-finished callback is missed.
 */
package com.tormevia.nmg.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.DeepLinkActivity
import com.tormevia.nmg.activity.WebViewActivity
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.utils.ActionDataKey
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.utils.openAppLink
import app.links.UrlHandler
import app.links.NewsUrlKt.buildDetailUrl
import app.detail.listener.ImageBridge
import app.ui.AppUiKt.inflateInto
import kotlinx.android.synthetic.main.item_webview.view.*

import java.net.URI

class DetailWebview(val mContext: Context,
                    attrs: AttributeSet? = null,
                    detailId: String? = null,
                    detailTitle: String? = null,
                    categoryId: String? = null,
                    newsDetail: NewsDetail? = null): FrameLayout(mContext, attrs) {
  /**
   * Falls back to "" when no detailId is passed, so it is never null.
   */
  var currentDetailId: String = ""
  var currentDetailTitle: String = ""
  /**
   * Stays null when no newsDetail is passed; handleURL sends it as pageUrl with the anchor
   * tracking event.
   */
  var pageViewURL: String? = null

  /**
   * While true, both URL-loading overrides leave every navigation to the WebView's default
   * handling, so links load inline instead of going through handleURL.
   */
  var isFacebookVideo = false
  var listener: PageFinishedListener? = null

  init {
    // Must run before any settings call, because the synthetic webView accessor looks the child up
    // in the inflated layout.
    inflateInto(this, R.layout.item_webview)

    currentDetailId = detailId ?: ""
    currentDetailTitle = detailTitle ?: ""
    pageViewURL = newsDetail?.let { buildDetailUrl(it) }
    webView.settings.javaScriptEnabled = true
    webView.settings.javaScriptCanOpenWindowsAutomatically = true
    webView.settings.allowFileAccess = true
    webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    webView.settings.setSupportZoom(false)
    webView.settings.builtInZoomControls = false
    webView.settings.useWideViewPort = true
    webView.settings.loadWithOverviewMode = true
    // Together with javaScriptCanOpenWindowsAutomatically, this makes script calls to window.open
    // reach onCreateWindow below.
    webView.settings.setSupportMultipleWindows(true)

    // Webpage caching
    webView.settings.setAppCacheEnabled(true)
    webView.settings.domStorageEnabled = true
    webView.settings.setGeolocationEnabled(true)
    // 1024 * 1024 * 10 = 10,485,760 bytes, which is 10 MiB.
    webView.settings.setAppCacheMaxSize(1024 * 1024 * 10L)
    webView.settings.setAppCachePath(null)
    webView.settings.pluginState = WebSettings.PluginState.ON
    // Cached copies are used even when expired, and the network is hit only on a cache miss.
    webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
    webView.settings.textZoom = 100
    webView.settings.setAllowUniversalAccessFromFileURLs(false)
    webView.settings.setAllowFileAccessFromFileURLs(false)
    // The strict greater-than skips API 21 itself: API 21 keeps the default mixed-content mode,
    // and API 22 and above get compatibility mode.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    webView.settings.blockNetworkImage = false
    webView.webViewClient =  object : WebViewClient() {

      override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Appends a viewport meta tag that pins the width to the device and disables user scaling,
        // so pages render at fixed scale.
        view.loadUrl(
          "javascript:var meta = document.createElement('meta');" +
            "meta.name = 'viewport';" +
            "meta.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';" +
            "var head = document.getElementsByTagName('head')[0];" +
            "head.appendChild(meta);")

          // Runs after the injection is queued, on every finished page of the main WebView.
          listener?.onPageFinished2(view)
      }

      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
      }

      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (!isFacebookVideo) {
          val url = request?.url.toString()
          if (url.startsWith("http")) {
            handleURL(url)

            return true
          }
        }
        return super.shouldOverrideUrlLoading(view, request)
      }

      // Same rule as the request-based overload. A null url makes the safe call yield null, which
      // is not == true, so it falls through to super.
      override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (!isFacebookVideo && url?.startsWith("http") == true) {
          handleURL(url)

          return true
        }
        return super.shouldOverrideUrlLoading(view, url)
      }
    }
    webView.webChromeClient = object : WebChromeClient() {
      override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        message: Message?,
      ): Boolean {
        // The child WebView is added into the calling view and handed over through the
        // WebViewTransport. sendToTarget delivers it, and returning true reports that the window
        // was created.
        val newWebView = WebView(context)
        view?.addView(newWebView)
        val transport = message?.obj as WebView.WebViewTransport
        transport.webView = newWebView
        message.sendToTarget()
        // The child's navigations are routed back through this view's handleURL, but without the
        // isFacebookVideo check.
        newWebView.webViewClient = DetailWebviewPopupClient(this@DetailWebview)
        return true
      }

      override fun onProgressChanged(view: WebView?, newProgress: Int) {

      }
    }

    newsDetail?.let {
      // Exposed to page script as "jsAndroid" only when a newsDetail was given.
      webView.addJavascriptInterface(ImageBridge(categoryId, it), "jsAndroid")
    }
  }

  fun handleURL(url: String) {
    val actionable = UrlHandler.parseUrl(url, mContext)
    if (actionable == null) {
      var popupId: String? = null
      var finalURI: URI? = null
      try {
        // A parse failure leaves finalURI null, which skips the host check and the tracking, so
        // the link opens in WebViewActivity.
        finalURI = URI(url)

      } catch (e1: Exception) {
      }
      if (finalURI != null) {
        // The host is lowercased before lookup, so only lowercase entries in app_link_hosts can
        // match. A null host gives null, which fails the == true check.
        val urlHostList = finalURI.host?.let {
          resources.getStringArray(R.array.app_link_hosts)
            .contains(it.lowercase())
        }
        if (urlHostList == true) {
          val pos = url.indexOf("://")
          if (pos > -1) {
            popupId = url.substring(pos + 3)
          }
        }
        // Any link with a non-empty fragment is tracked, whichever branch then opens it.
        if (!TextUtils.isEmpty(finalURI.fragment)) {
          TrackingManager.instance.trackEvent("anchor_point", pageUrl = pageViewURL)
        }
      }

      if (popupId != null) {
        Log.d(javaClass.simpleName, "PostID in the link: $popupId")
        DeepLinkActivity.start(mContext, popupId, false, url)
      } else {
        WebViewActivity.open(mContext, url)
        logOpenURL(url)
      }
    } else {
      // Only logged when openAppLink returns a non-null string.
      openAppLink(mContext, actionable, url)?.let { logOpenURL(it) }
    }
  }

  private fun logOpenURL(url: String) {
  }

  interface PageFinishedListener {
    fun onPageFinished2(view: WebView)
  }

  /**
   * Gives callers direct access to the inner WebView, for example to run further loads or scripts.
   */
  fun getWebView(): WebView {
    return webView
  }

  fun loadDataWithBaseURL(baseURL: String?,
                          data: String,
                          mimeType: String,
                          encoding: String,
                          historyUrl: String?) {
    webView.loadDataWithBaseURL(baseURL, data, mimeType, encoding, historyUrl)
  }

  fun loadUrl(url: String) {
    webView.loadUrl(url)
  }
}
