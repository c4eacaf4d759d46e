/*
 * Shows social media embeds in a DetailWebview, choosing how to load by properties.social_media.
 * The webview is created once, stored on the item and reused on later binds so the embed does not
 * reload. Each bind clears the FrameLayout and moves the webview into it. Both Facebook kinds load
 * the embed URL directly. Instagram and Twitter snippets are wrapped in a minimal HTML page,
 * loaded with that service's site as base URL. Each new webview also exposes a HashBridge to page
 * scripts under the name jsBridge.
 */
package app.article.provider

import android.annotation.SuppressLint
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import app.news.NewsArticleAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.widget.DetailWebview

class EmbedContentProvider(private val listener: NewsArticleAdapter.ArticleLinkListener?) :
    BaseItemProvider<Any>() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun convert(holder: BaseViewHolder, _item: Any) {
        val item = _item as NewsArticleVModel
        val data = item.payload as Content
        val root = holder.itemView as FrameLayout
        root.removeAllViews()
        val webview = if (item.webView != null) {
            item.webView!!
        } else {
            DetailWebview(root.context).also { w ->
                item.webView = w
                // Only "facebook", not "facebook_post", sets isFacebookVideo.
                w.isFacebookVideo = data.properties?.social_media == "facebook"
                // A null or unknown social_media loads nothing, though the bridge is still added.
                when (data.properties?.social_media) {
                    "facebook" -> {
                        w.loadUrl(data.properties.embeded_media);
                    }
                    "facebook_post" -> {
                        w.loadUrl(data.properties.embeded_media);
                    }
                    "instagram" -> {
                        val code =
                            buildString {
                                append("<!DOCTYPE html>\n")
                                append("<html>\n")
                                append("<head>\n\t<meta name=\"viewport\" charset=\"utf-8\" content=\"initial-scale=1,user-scalable=no\">\n")
                                append("</head>\n")
                                append("<body>\n")
                                append(data.properties.content)
                                append("\n</body>\n</html>")
                            }

                        // The base URL serves as the page's origin and resolves relative URLs in
                        // the snippet.
                        w.loadDataWithBaseURL(
                            "https://www.instagram.com",
                            code,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                    "twitter" -> {
                        val twitterCode =
                            buildString {
                                append("<!DOCTYPE html>\n")
                                append("<head>\n")
                                // The snippet's markup is left for this async widgets script to
                                // render. DOM storage is enabled only in this branch.
                                append("<script async type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>\n\n")
                                append("</head>\n")
                                append("<body>\n")
                                append(data.properties!!.content)
                                append("\n</body>\n</html>\n")
                            }
                        // Writes the whole generated page to the debug log under the tag
                        // "twitter".
                        Log.d("twitter", twitterCode)
                        w.getWebView().settings.domStorageEnabled = true
                        w.loadDataWithBaseURL(
                            "https://twitter.com",
                            twitterCode,
                            "text/html", "UTF-8", null
                        );
                    }
                }
                // item.newsId!! throws when the item has no news id.
                w.getWebView().addJavascriptInterface(
                    NewsArticleAdapter.HashBridge(listener, item.newsId!!, item.pageViewURL),
                    "jsBridge"
                )
            }
        }
        (webview.parent as? ViewGroup)?.removeView(webview)
        // The cached webview was detached just above, since it may still sit in another recycled
        // FrameLayout.
        root.addView(webview)
        root.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )

    }

    override val itemViewType: Int
        get() {
            return 3
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(FrameLayout(parent.context))
    }

    override val layoutId: Int
        get() {
            return 0
        }
}
