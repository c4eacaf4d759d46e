/*
 * Renders a list item that passes taps to an optional listener supplied at construction. The
 * provider reports item view type 13 with the article indicator layout, and each bind re-attaches
 * the click handler to the row's root view.
 */
package app.article.provider;

import android.view.View;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tormevia.jetsonews.R;
import com.tormevia.nmg.model.vmodel.NewsArticleVModel;

import kotlin.jvm.internal.Intrinsics;

public final class ArticleIndicatorProvider extends BaseItemProvider {

    public final ClickListener listener;

    public interface ClickListener {
        void onExplore();
    }

    public ArticleIndicatorProvider(ClickListener clickListener) {
        this.listener = clickListener;
    }

    /**
     * Static bridge used by the click lambda; a null listener turns taps into a no-op instead of
     * an error.
     */
    public static void onIndicatorClick(ArticleIndicatorProvider provider, View v) {
        Intrinsics.checkNotNullParameter(provider, "provider");
        ClickListener clickListener = provider.listener;
        if (clickListener == null) {
            return;
        }
        clickListener.onExplore();
    }

    @Override
    public void convert(BaseViewHolder helper, Object obj) {
        // The cast happens before the null checks, so a model of another type fails here with a
        // ClassCastException.
        NewsArticleVModel item = (NewsArticleVModel) obj;
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        helper.itemView.setOnClickListener(v -> onIndicatorClick(this, v));
    }

    @Override
    public int getItemViewType() {
        return 13;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_article_indicator;
    }
}
