/*
 * Routes a tap on a tag in the article's flow layout to ArticleExclusiveView.handleTagClick,
 * passing along the article view and the news detail captured when the listener was built.
 */
package app.detail.listener;

import android.view.View;

import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.widget.ArticleExclusiveView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 详情页标签的点击
 */
public final class ArticleTagClickListener implements TagFlowLayout.OnTagClickListener {
    public final ArticleExclusiveView articleView;
    public final NewsDetail detail;

    public ArticleTagClickListener(ArticleExclusiveView articleExclusiveView, NewsDetail detail) {
        this.articleView = articleExclusiveView;
        this.detail = detail;
    }

    @Override // com.zhy.view.flowlayout.TagFlowLayout.OnTagClickListener
    public final boolean onTagClick(View view, int i, FlowLayout flowLayout) {
        ArticleExclusiveView.handleTagClick(this.articleView, this.detail, view, i, flowLayout);
        // The true result reports the click to TagFlowLayout as handled.
        return true;
    }
}
