/*
 * Builds a news article as a multi-type RecyclerView list: each NewsArticleVModel row is drawn by
 * the provider registered for its custom type. The constructor registers all the providers and
 * hands the shared action listener to the ones that raise clicks or links. It passes the lifecycle
 * to the YouTube provider. onBindViewHolder adds extra top spacing to some rows. setNewInstance
 * releases the WebViews and ad views held by rows that are being replaced. HashBridge is a
 * JavaScript bridge that turns non-web links clicked in article HTML into ArticleLinkListener
 * calls.
 */
package app.news;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.gms.ads.BaseAdView;
import com.tormevia.nmg.adapter.providers.HtmlProvider;
import com.tormevia.nmg.model.Content;
import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.model.vmodel.NewsArticleVModel;
import com.tormevia.nmg.utils.NewsArticleViewHelperKt;
import com.tormevia.nmg.widget.DetailWebview;

import app.article.provider.AdProvider;
import app.article.provider.AdBannerProvider;
import app.article.provider.ArticleHeaderProvider;
import app.article.provider.ArticleImageProvider;
import app.article.provider.ArticleIndicatorProvider;
import app.article.provider.ArticleSourceProvider;
import app.article.provider.CommentProvider;
import app.article.provider.ContentWebProvider;
import app.article.provider.EmbedContentProvider;
import app.article.provider.ExclusiveArticleProvider;
import app.article.provider.SuggestionListProvider;
import app.article.provider.TextContentProvider;
import app.article.provider.TextProvider;
import app.article.provider.YoutubeProvider;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NewsArticleAdapter extends BaseProviderMultiAdapter<NewsArticleVModel> {
    public final NewsDetail detail;
    public final ArticleActionListener listener;
    public final Lifecycle lifecycle;

    /**
     * One object implements the indicator, HTML, image and link callbacks, so a single host can
     * serve every provider that takes a listener.
     */
    public interface ArticleActionListener extends ArticleIndicatorProvider.ClickListener, HtmlProvider.Listener, ArticleImageProvider.ImageClickListener, ArticleLinkListener {
    }

    public NewsArticleAdapter(NewsDetail newsDetail, Lifecycle lifecycle, ArticleActionListener articleActionListener) {
        // The adapter starts with no data; rows arrive later through setNewInstance.
        super(null);
        Intrinsics.checkNotNullParameter(newsDetail, "detail");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        this.detail = newsDetail;
        this.lifecycle = lifecycle;
        // The listener may be null; it is passed as-is to each provider that takes one.
        this.listener = articleActionListener;
        // Each provider declares the item type it draws, and getItemType picks among them by a
        // row's custom type.
        addItemProvider(new AdProvider());
        addItemProvider(new TextProvider());
        addItemProvider((BaseItemProvider) new EmbedContentProvider(this.listener));
        addItemProvider(new HtmlProvider(this.listener));
        addItemProvider((BaseItemProvider) new ArticleImageProvider(this.listener));
        addItemProvider(new ContentWebProvider(newsDetail, this.listener));
        addItemProvider(new TextContentProvider());
        addItemProvider(new YoutubeProvider(lifecycle));
        addItemProvider((BaseItemProvider) new ArticleHeaderProvider());
        addItemProvider(new ArticleIndicatorProvider(this.listener));
        addItemProvider(new SuggestionListProvider());
        addItemProvider(new CommentProvider());
        addItemProvider((BaseItemProvider) new AdBannerProvider());
        addItemProvider((BaseItemProvider) new ExclusiveArticleProvider());
        addItemProvider(new ArticleSourceProvider());
    }

    @Override
    protected int getItemType(List<? extends NewsArticleVModel> data, int position) {
        // The row's Integer custom type is unboxed here, so every row must carry one that matches
        // a registered provider.
        return data.get(position).getCustomType();
    }

    /**
     * Adds mediumSpacing to rows past position 0 whose payload is Content, or a NewsDetail with
     * custom type 18. Rows whose layout params are not MarginLayoutParams keep their margin.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        // The provider binds the row first; the margin is adjusted afterwards.
        super.onBindViewHolder(baseViewHolder, position);
        // Row 0 keeps its own margin, and a position equal to the data size would lie past the
        // last row, so neither is read.
        if (position != 0 && position != getData().size()) {
            if (getData().get(position).getPayload() instanceof Content) {
                ViewGroup.LayoutParams layoutParams = baseViewHolder.itemView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = NewsArticleViewHelperKt.mediumSpacing;
                    // Content rows end here, so the NewsDetail check below is only reached for
                    // other payloads.
                    return;
                }
                return;
            }
            if (getData().get(position).getPayload() instanceof NewsDetail) {
                Integer customType = getData().get(position).getCustomType();
                if (customType != null && customType.intValue() == 18) {
                    ViewGroup.LayoutParams layoutParams2 = baseViewHolder.itemView.getLayoutParams();
                    if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams2).topMargin = NewsArticleViewHelperKt.mediumSpacing;
                    }
                }
            }
        }
    }

    /**
     * The comparison is by reference. Passing the same list instance changes nothing, while a new
     * instance replaces the data even when its contents are equal.
     */
    @Override
    public void setNewInstance(List<NewsArticleVModel> list) {
        // The old list is captured before the call replaces it, so its rows can be released
        // afterwards.
        List<NewsArticleVModel> oldData = getData();
        super.setNewInstance(list);
        if (list == oldData) {
            return;
        }
        // For each old row, its WebView and ad view are destroyed and the references cleared, so
        // the row no longer keeps them alive.
        for (NewsArticleVModel newsArticleVModel : oldData) {
            if (newsArticleVModel.getWebView() != null) {
                DetailWebview webView = newsArticleVModel.getWebView();
                Intrinsics.checkNotNull(webView);
                // The inner WebView is destroyed, which stops its page and frees its resources.
                webView.getWebView().destroy();
                newsArticleVModel.setWebView(null);
            }
            if (newsArticleVModel.getAdView() != null) {
                BaseAdView adView = newsArticleVModel.getAdView();
                if (adView != null) {
                    adView.destroy();
                }
                newsArticleVModel.setAdView(null);
            }
        }
    }

    /**
     * Added to an article WebView as a JavaScript interface. It carries the article id and an
     * extra value, which it passes on with every link it forwards.
     */
    public static final class HashBridge {
        public final ArticleLinkListener listener;
        public final String newsId;
        public final String extra;

        public HashBridge(ArticleLinkListener articleLinkListener, String str, String str2) {
            Intrinsics.checkNotNullParameter(str, "newsId");
            this.listener = articleLinkListener;
            this.newsId = str;
            this.extra = str2;
        }

        /**
         * The annotation exposes onHash to page JavaScript; WebView calls it on a background
         * thread rather than the main thread.
         */
        @JavascriptInterface
        public final void onHash(String str) {
            Intrinsics.checkNotNullParameter(str, "url");
            Uri parse = Uri.parse(str);
            // http and https links are ignored; a link such as "#intro" has a null scheme and so
            // passes on.
            if (parse != null && !Intrinsics.areEqual(parse.getScheme(), "http") && !Intrinsics.areEqual(parse.getScheme(), "https")) {
                ArticleLinkListener articleLinkListener = this.listener;
                if (articleLinkListener != null) {
                    // Only the fragment is sent, so "#intro" gives anchor "intro"; extra fills the
                    // pageViewURL argument.
                    articleLinkListener.onArticleLink(parse.getFragment(), this.newsId, this.extra);
                }
            }
        }
    }

    public interface ArticleLinkListener {
        void onArticleLink(String anchor, String newsId, String pageViewURL);
    }
}
