/*
 * Renders a Content item as a full HTML page inside a DetailWebview. convert builds the page from
 * the shared head prefix, the optional detail CSS, the item's HTML body and a script that sends
 * each link tap to a JavaScript interface named "jsBridge". It then registers a HashBridge under
 * that name, carrying the listener, the news id and the page view URL. The view is built in code
 * by onCreateViewHolder, which is why layoutId stays 0.
 */
package app.article.provider

import android.view.ViewGroup
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.utils.horizontalPadding
import com.tormevia.nmg.widget.DetailWebview
import app.util.getHtmlHeadPrefix
import app.news.NewsArticleAdapter
import app.news.NewsArticleAdapter.HashBridge

class ContentWebProvider(val detail: NewsDetail, val listener: NewsArticleAdapter.ArticleLinkListener?) : BaseItemProvider<NewsArticleVModel>() {

    override val itemViewType: Int
        get() = 5

    override val layoutId: Int
        get() = 0

    override fun convert(
        helper: BaseViewHolder,
        data: NewsArticleVModel
    ) {
        val value = data.payload as Content
        // onCreateViewHolder always supplies a DetailWebview, so any other view type leaves the
        // item unbound.
        val webview = helper.itemView as? DetailWebview ?: return
        webview.loadDataWithBaseURL(
            null,
            buildString {
                append(getHtmlHeadPrefix(webview.context))
                append(detail.css?.content ?: "")
                // This closes a style element, so the head prefix followed by the CSS must leave
                // one open.
                append("</style>\n<title></title>\n</head>\n<body>\n")
                // A null content is appended as the literal text "null".
                append(value.properties?.content)
                append("</body>\n")
                // Forwards every link tap to the "jsBridge" interface
                append("<script>\n" +
                        "let aElements = document.getElementsByTagName(\"a\")\n" +
                        "for (var i = 0; i < aElements.length; i++){\n" +
                        "\taElements[i].addEventListener(\"click\", aTagClick)\t\n" +
                        "}\n" +
                        "\n" +
                        "function aTagClick() {\n" +
                        "\twindow.jsBridge && window.jsBridge.onHash(this.href)\n" +
                        "}\n" +
                        "</script>")
                append("</html>")
            },
            "text/html",
            "UTF-8",
            null)
        // data.newsId must be set here, because a null id throws before the bridge is registered.
        webview.getWebView().addJavascriptInterface(
            HashBridge(listener, data.newsId!!, data.pageViewURL),
            "jsBridge"
        )

        // The page takes the full width minus horizontalPadding on each side, and its height
        // follows the page content.
        val layoutParam = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParam.rightMargin = horizontalPadding
        layoutParam.leftMargin = horizontalPadding
        webview.layoutParams = layoutParam
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return BaseViewHolder(DetailWebview(parent.context))
    }
}
