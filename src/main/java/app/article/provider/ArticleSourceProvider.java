/*
 * Fills the article footer item with the content, image and video source credits of a NewsDetail
 * payload taken from the bound view model. The whole item is hidden when the payload is anything
 * else or carries no source. Each of the three credit rows is shown only when its text is
 * non-empty. Whenever the payload is a NewsDetail, the item also gets full-width layout params
 * with equal left and right margins.
 */
package app.article.provider;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.article.helper.ArticleTextHelperKt;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tormevia.jetsonews.R;
import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.model.vmodel.NewsArticleVModel;
import com.tormevia.nmg.utils.NewsArticleViewHelperKt;

public final class ArticleSourceProvider extends BaseItemProvider {
    // Shows each source row only when that source is set; hides the whole item otherwise.
    @Override
    public void convert(BaseViewHolder helper, Object obj) {
        // The cast to NewsArticleVModel throws if the adapter binds another model type to this
        // view type.
        Object payload = ArticleTextHelperKt.getModelPayload(helper, "helper", (NewsArticleVModel) obj, "item");
        if (payload instanceof NewsDetail) {
            NewsDetail newsDetail2 = (NewsDetail) payload;
            if (newsDetail2.getSource() == null) {
                // 8 and 0 are View.GONE and View.VISIBLE; visibility is set on both paths because
                // recycled holders keep the state of their previous item.
                helper.itemView.setVisibility(8);
            } else {
                helper.itemView.setVisibility(0);
                // TextUtils.isEmpty treats null and zero-length text alike, so either one hides
                // the row instead of showing a blank label.
                if (TextUtils.isEmpty(newsDetail2.getSource().getContent_source())) {
                    ((LinearLayout) helper.itemView.findViewById(R.id.contentSourceRoot)).setVisibility(8);
                } else {
                    ((LinearLayout) helper.itemView.findViewById(R.id.contentSourceRoot)).setVisibility(0);
                    ((TextView) helper.itemView.findViewById(R.id.contentSourceTv)).setText(newsDetail2.getSource().getContent_source());
                }
                if (TextUtils.isEmpty(newsDetail2.getSource().getImages_source())) {
                    ((LinearLayout) helper.itemView.findViewById(R.id.imgSourceRoot)).setVisibility(8);
                } else {
                    ((LinearLayout) helper.itemView.findViewById(R.id.imgSourceRoot)).setVisibility(0);
                    ((TextView) helper.itemView.findViewById(R.id.imgSourceTv)).setText(newsDetail2.getSource().getImages_source());
                }
                if (TextUtils.isEmpty(newsDetail2.getSource().getVideos_source())) {
                    ((LinearLayout) helper.itemView.findViewById(R.id.videoSourceRoot)).setVisibility(8);
                } else {
                    ((LinearLayout) helper.itemView.findViewById(R.id.videoSourceRoot)).setVisibility(0);
                    ((TextView) helper.itemView.findViewById(R.id.videoSourceTv)).setText(newsDetail2.getSource().getVideos_source());
                }
            }
            View itemView = helper.itemView;
            // This runs even when the source is null, so hidden items also get these params. -1
            // and -2 are MATCH_PARENT width and WRAP_CONTENT height, and they replace whatever
            // params the inflated view had.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
            int padding = NewsArticleViewHelperKt.horizontalPadding;
            marginLayoutParams.leftMargin = padding;
            marginLayoutParams.rightMargin = padding;
            itemView.setLayoutParams(marginLayoutParams);
            return;
        }
        helper.itemView.setVisibility(8);
    }

    @Override
    public int getItemViewType() {
        return 18;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_article_footer;
    }
}
