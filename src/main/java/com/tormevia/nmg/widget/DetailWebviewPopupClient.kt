/*
 * Handles navigations inside popup WebViews that DetailWebview creates. Each http-prefixed URL
 * goes to the owning DetailWebview.handleURL and the popup's own load is cancelled. Other schemes,
 * or a null request whose string is "null", go to the default handling.
 */
package com.tormevia.nmg.widget

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class DetailWebviewPopupClient(

  private val detailWebview: DetailWebview
): WebViewClient() {
  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
    val url = request?.url.toString()
    if (url.startsWith("http")) {
      detailWebview.handleURL(url)

      return true
    }
    return super.shouldOverrideUrlLoading(view, request)
  }

  override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
    if (url?.startsWith("http") == true) {
      detailWebview.handleURL(url)

      return true
    }
    return super.shouldOverrideUrlLoading(view, url)
  }
}
