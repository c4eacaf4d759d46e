/*
 * Shows a web page on its own screen. The static open method starts the activity with the address
 * in an extra. initViews configures the WebView and wires up title, progress, download and back
 * handling, and initData loads the address. The page title fills the header, and the progress bar
 * hides once loading reaches 100. Downloads are handed to an external viewer, and on destroy the
 * WebView is detached and destroyed.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.tormevia.nmg.R
import app.util.defaultClickInterval
import app.util.setClickListener

class WebViewActivity : BaseActivity() {
    companion object {
        /**
         * The address travels in the "url" extra, which initData reads back.
         */
        @JvmStatic
        fun open(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    /**
     * The layout comes from another package's R class, while the view ids used below come from
     * this package's R.
     */
    override fun getLayoutResId(): Int = com.tormevia.jetsonews.R.layout.nmg_webview
    override fun getRoutePath(): String = ""
    override fun getScreenName(): String = ""

    /**
     * Without a url extra, nothing is loaded.
     */
    override fun initData() {
        val url = intent.getStringExtra("url")
        if (url != null) {
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }

    override fun initViews() {
        findViewById<WebView>(R.id.webView).getSettings().setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.webView).getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        findViewById<WebView>(R.id.webView).getSettings().setAllowFileAccess(false)
        findViewById<WebView>(R.id.webView).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        findViewById<WebView>(R.id.webView).getSettings().setSupportZoom(true)
        findViewById<WebView>(R.id.webView).getSettings().setBuiltInZoomControls(true)
        findViewById<WebView>(R.id.webView).getSettings().setUseWideViewPort(true)

        findViewById<WebView>(R.id.webView).getSettings().setSupportMultipleWindows(true)
        findViewById<WebView>(R.id.webView).getSettings().setAppCacheEnabled(true)
        findViewById<WebView>(R.id.webView).getSettings().setDomStorageEnabled(true)
        findViewById<WebView>(R.id.webView).getSettings().setGeolocationEnabled(true)
        findViewById<WebView>(R.id.webView).getSettings().setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        findViewById<WebView>(R.id.webView).getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND)
        // LOAD_NO_CACHE makes each load go to the network instead of using cached responses.
        findViewById<WebView>(R.id.webView).getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        // Page text is shown at 100 percent of its normal size.
        findViewById<WebView>(R.id.webView).getSettings().setTextZoom(100)

        // After each page finishes, its title replaces the header text when it is non-null; a null
        // title leaves the previous text in place.
        findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                val title = view.getTitle()
                if (title != null) {
                    findViewById<TextView>(R.id.tv_title).text = title
                }
            }
        })
        findViewById<WebView>(R.id.webView).setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden. Any lower value shows it again and sets its progress,
                // so a new load brings the bar back.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progress_web).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.progress_web).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progress_web).progress = newProgress
                }
            }
        })

        // Downloads are not handled in place: the url goes to an ACTION_VIEW intent for whichever
        // app resolves it, and the other arguments are ignored.
        findViewById<WebView>(R.id.webView)
            .setDownloadListener { url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long ->
                Log.d("WebViewActivity", "DownloadListener: $url")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(url))
                startActivity(intent)
            }

        // INVISIBLE hides the share button but keeps its space in the layout.
        findViewById<RelativeLayout>(R.id.rl_share).visibility = View.INVISIBLE

        // Back finishes the activity instead of stepping through the WebView's history.
        findViewById<RelativeLayout>(R.id.rl_back).setClickListener(interval = defaultClickInterval(), listener = View.OnClickListener {
            finish()
        })
    }

    /**
     * The WebView is removed from its parent and then destroyed, but only when it still has a
     * parent.
     */
    override fun onDestroy() {
        val webView = findViewById<WebView>(R.id.webView)
        webView.getSettings()?.setBuiltInZoomControls(true)
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
        // super.onDestroy runs last, after the WebView has been torn down.
        super.onDestroy()
    }
}
