/*
 * Shows one article as RecyclerView rows built by setNews, with a video player above them when the
 * article has an AOL video. setNews must run before anything touches the adapter. It ends by
 * calling loadExtras, whose replies come back through showComments and showSuggestions to replace
 * the placeholder rows. Several flags decide the player's visibility in updatePlayerState, and
 * onScrollChanged fades the player out and back as the list leaves and regains its top. The send
 * key and the bookmark button forward to the Kotlin actions.
 */
package com.tormevia.nmg.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aol.mobile.sdk.player.Binder;
import com.aol.mobile.sdk.player.OneSDKBuilder;
import com.tormevia.jetsonews.R;
import com.tormevia.nmg.activity.ImageGalleryActivity;
import com.tormevia.nmg.model.CommentInfo;
import com.tormevia.nmg.model.Content;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.NewsDataKt;
import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.model.vmodel.NewsArticleVModel;

import app.detail.listener.NewsDetailHideAnimListener;
import app.detail.listener.NewsDetailScrollListener;
import app.detail.listener.NewsDetailSdkCallback;
import app.detail.listener.NewsDetailShowAnimListener;
import app.detail.listener.NewsDetailTouchListener;
import app.news.NewsArticleAdapter;
import app.ui.AppUiKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * One article of the detail screen: the AOL video player, the article list and the comment field.
 */
public final class NewsDetailView extends FrameLayout implements NewsArticleAdapter.ArticleActionListener, ViewTreeObserver.OnScrollChangedListener {
    public final String tag = "NewsDetailView";
    public final RecyclerView contentView;
    public NewsArticleAdapter adapter;
    /**
     * The async loads compare news against their captured article by identity; setNews sets both
     * news and currentNews to the same object.
     */
    public NewsDetail news;
    public NewsDetail currentNews;
    /**
     * Highest scroll depth step reported so far, per article id.
     */
    public final Map<Integer, Integer> scrollProgress = new HashMap<>();
    public boolean shouldTrackScroll = true;
    public boolean tagsTracked;
    public boolean hasAOLVideo;
    public boolean isVideoDismissed;
    /**
     * Set by onPlayerBound; gates the scroll fades and the lifecycle resume.
     */
    public boolean isVideoActive;
    /**
     * Stored by setVideoPlayerReady; updatePlayerState needs it true to show the player.
     */
    public boolean videoPlayerReady;
    /**
     * Set by the close button and cleared by setNews.
     */
    public boolean videoPlayerClosed;
    /**
     * Written by the lifecycle observer in NewsDetailActions.
     */
    public boolean isPaused;
    public boolean isStopped;
    /**
     * Null until a player is bound; every call in this class checks for null first.
     */
    public Binder binder;
    public Animator showAnimator;
    public Animator hideAnimator;
    /**
     * -1 when no fade runs, 1 while fading in, 0 while fading out; onScrollChanged does nothing
     * until it is back to -1.
     */
    public int animationState = -1;
    /**
     * Cleared by setNews and flipped by toggleBookmark after a successful request.
     */
    public boolean bookmarked;
    /**
     * Kept so setNews adds its observer only when the lifecycle changes.
     */
    public Lifecycle lifecycle;
    /**
     * Called by the explore indicator at the end of the article.
     */
    public Runnable exploreListener;

    public NewsDetailView(Context context) {
        this(context, null);
    }

    public NewsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated first because every findViewById below depends on it.
        AppUiKt.inflateInto(this, R.layout.layout_news_detail);
        contentView = findViewById(R.id.rv_detail);
        contentView.setLayoutManager(new LinearLayoutManager(context));
        contentView.addOnScrollListener(new NewsDetailScrollListener(this));
        contentView.setOnTouchListener(new NewsDetailTouchListener(this));
        // The tree observer drives onScrollChanged, which fades the player.
        contentView.getViewTreeObserver().addOnScrollChangedListener(this);
        // Closing marks the player closed, pauses it, and hides it along with its button.
        findViewById(R.id.videoCloseBtn).setOnClickListener(v -> {
            setVideoPlayerClosed(true);
            if (binder != null) binder.onPause();
            updatePlayerState();
        });
        ((EditText) findViewById(R.id.el_comment)).setOnEditorActionListener((v, actionId, event) -> {
            // Any other action returns false, so the field's default handling runs.
            if (actionId != EditorInfo.IME_ACTION_SEND) return false;
            NewsDetailActionsKt.sendComment(this);
            return true;
        });
        findViewById(R.id.tv_bookmark).setOnClickListener(v -> NewsDetailActionsKt.toggleBookmark(this));
    }

    /**
     * Shows the article: its header, its content blocks and the source footer. A locked article
     * shows the member-exclusive header instead of the content.
     */
    public void setNews(NewsDetail detail, Lifecycle lifecycle) {
        news = detail;
        currentNews = detail;
        // Calling setNews again with the same lifecycle adds no second observer.
        if (this.lifecycle != lifecycle) NewsDetailActionsKt.observe(this, lifecycle);
        this.lifecycle = lifecycle;
        hasAOLVideo = NewsDataKt.hasAOLVideo(detail);
        // Per-article state starts over; isVideoDismissed is not reset and carries into the next
        // article.
        bookmarked = tagsTracked = isVideoActive = videoPlayerReady = videoPlayerClosed = false;
        // Pauses the previous article's player; updatePlayerState then hides it, since
        // videoPlayerReady is now false.
        if (binder != null) binder.onPause();
        updatePlayerState();
        ((TextView) findViewById(R.id.tv_bookmark)).setText("收藏");
        List<NewsArticleVModel> items = new ArrayList<>();
        // For example, an unlocked article with three content blocks gives nine rows: header,
        // three blocks, footer, ad-more, comment, suggestion and indicator. A locked article gives
        // only the exclusive header and the footer.
        if (detail.getLocked()) {
            items.add(NewsArticleVModel.Companion.generateVModelExclusiveHeader(detail));
        } else {
            items.add(NewsArticleVModel.Companion.generateVModelHeader(detail));
            if (detail.getContent() != null) {
                for (Content content : detail.getContent()) {
                    items.add(NewsArticleVModel.Companion.generateVModel(detail, content));
                }
            }
        }
        items.add(NewsArticleVModel.Companion.generateArticleFooter(detail));
        if (!detail.getLocked()) {
            items.add(NewsArticleVModel.Companion.generateVModelAdMore(detail));
            // The empty comment and suggestion rows hold their places until replaceRow fills them.
            items.add(NewsArticleVModel.Companion.generateVModelComment(detail, new ArrayList<>()));
            items.add(NewsArticleVModel.Companion.generateVModelSuggestion(detail, new ArrayList<>()));
            items.add(NewsArticleVModel.Companion.generateVModelIndicator(detail));
        }
        // Each article gets a fresh adapter bound to its detail and lifecycle.
        adapter = new NewsArticleAdapter(detail, lifecycle, this);
        contentView.setAdapter(adapter);
        adapter.setNewInstance(items);
        if (hasAOLVideo) {
            // The player is built only for an article with an AOL video; the callback receives
            // this view and the video URL.
            new OneSDKBuilder(getContext()).create(new NewsDetailSdkCallback(this, detail.getAol_video()));
        }
        // Runs last, so the placeholder rows already exist when the replies arrive.
        NewsDetailActionsKt.loadExtras(this);
    }

    public void showComments(List<CommentInfo> comments) {
        replaceRow(NewsArticleVModel.Companion.generateVModelComment(news, comments));
    }

    public void showSuggestions(List<NewsData> posts) {
        replaceRow(NewsArticleVModel.Companion.generateVModelSuggestion(news, posts));
    }

    /**
     * Puts row in place of the row of its custom type, if there is one.
     */
    private void replaceRow(NewsArticleVModel row) {
        List<NewsArticleVModel> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // Intrinsics.areEqual compares safely with null. Only the first matching row is
            // replaced, and with no match nothing changes.
            if (Intrinsics.areEqual(data.get(i).getCustomType(), row.getCustomType())) {
                adapter.setData(i, row);
                return;
            }
        }
    }

    public void setVideoPlayerReady(boolean ready) {
        // Only stores the flag; the visibility changes on the next updatePlayerState call.
        videoPlayerReady = ready;
    }

    public void setVideoPlayerClosed(boolean closed) {
        videoPlayerClosed = closed;
    }

    /**
     * The player and its close button show only for an article with an AOL video whose player is
     * ready and neither closed nor dismissed.
     */
    public void updatePlayerState() {
        // For example, an article with a video that is ready, not closed and not dismissed gives
        // VISIBLE; closing the player turns it GONE.
        int visibility = hasAOLVideo && videoPlayerReady && !videoPlayerClosed && !isVideoDismissed ? VISIBLE : GONE;
        findViewById(R.id.videoPlayerView).setVisibility(visibility);
        findViewById(R.id.videoCloseBtn).setVisibility(visibility);
    }

    public static void onPlayerBound(NewsDetailView view) {
        view.isVideoActive = true;
        view.updatePlayerState();
    }

    /**
     * Fades the playing video out once the list leaves its top and back in when it returns there.
     */
    @Override
    public void onScrollChanged() {
        View player = findViewById(R.id.videoPlayerView);
        // Skips when no player is active, a fade is running, or the player is hidden.
        if (!isVideoActive || animationState != -1 || player.getVisibility() != VISIBLE) return;
        boolean atTop = contentView.computeVerticalScrollOffset() == 0;
        // Returns when the player is already settled: at the top with alpha 1, or away from the
        // top with any other alpha. For example, scrolling to 120 px with alpha 1 starts a
        // fade-out, while being at 0 px with alpha 1 does nothing.
        if (atTop == (player.getAlpha() == 1f)) return;
        // The listener is removed so that scroll events cannot start a second fade; this method
        // does not re-add it.
        contentView.getViewTreeObserver().removeOnScrollChangedListener(this);
        Animator animator = ObjectAnimator.ofFloat(player, "alpha", atTop ? 1f : 0f);
        animationState = atTop ? 1 : 0;
        // The video resumes as it fades in and pauses as it fades out.
        if (atTop) {
            showAnimator = animator;
            animator.addListener(new NewsDetailShowAnimListener(this));
            if (binder != null) binder.onResume();
        } else {
            hideAnimator = animator;
            animator.addListener(new NewsDetailHideAnimListener(this));
            if (binder != null) binder.onPause();
        }
        animator.start();
    }

    @Override
    public void onExplore() {
        // Does nothing when no explore listener is set.
        if (exploreListener != null) exploreListener.run();
    }

    @Override
    public boolean onHtmlLinkClick(String url) {
        return false;
    }

    @Override
    public void onImageClick(Content content, String newsId) {
        // The album is rebuilt first, so the gallery gets the current images and captions.
        news.reloadAlbumImages();
        ImageGalleryActivity.Companion.start(getContext(), content.getProperties().getUrl(), news.getCategoryId(), news.getImageList(), news.getImageCaption());
    }

    /**
     * Scrolls to the block whose anchor is the link's fragment. JavaScript calls this off the UI
     * thread.
     */
    @Override
    public void onArticleLink(String anchor, String newsId, String pageViewURL) {
        post(() -> {
            List<NewsArticleVModel> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                // Scrolls the first row whose Content anchor equals the fragment to the top; with
                // no match, nothing moves.
                Object payload = data.get(i).getPayload();
                if (payload instanceof Content && ((Content) payload).getProperties() != null
                        && Intrinsics.areEqual(((Content) payload).getProperties().getAnchor(), anchor)) {
                    ((LinearLayoutManager) contentView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        });
    }
}
