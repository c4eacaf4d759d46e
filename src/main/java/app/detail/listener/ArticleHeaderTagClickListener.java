/*
 * Relays taps on tags in a TagFlowLayout to the static ArticleHeaderView.onTagClick, passing along
 * the header and news item given at construction.
 */
package app.detail.listener;

import android.view.View;

import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.widget.ArticleHeaderView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class ArticleHeaderTagClickListener implements TagFlowLayout.OnTagClickListener {

    public final ArticleHeaderView header;
    public final NewsDetail news;

    public ArticleHeaderTagClickListener(ArticleHeaderView header, NewsDetail news) {
        this.header = header;
        this.news = news;
    }

    @Override
    public final boolean onTagClick(View view, int i, FlowLayout flowLayout) {
        ArticleHeaderView.onTagClick(this.header, this.news, view, i, flowLayout);
        // Always returns true to TagFlowLayout, whatever the static handler did with the tap.
        return true;
    }

}
