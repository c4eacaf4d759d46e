package com.tormevia.nmg.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aol.mobile.sdk.player.Binder;
import com.tormevia.jetsonews.R;
import com.tormevia.nmg.viewmodel.VideoDetailListViewModel;

import app.detail.listener.VideoDetailItemDecoration;
import app.detail.listener.VideoDetailScrollListener;
import app.detail.listener.VideoDetailTouchListener;
import app.ui.AppUiKt;
import app.util.AppUtilsKt;

/**
 * The video detail screen: the AOL video player above the playlist and the comment field.
 */
public final class VideoDetailView extends FrameLayout {
    public final String tag = "VideoDetailView";
    public final RecyclerView listView;
    /**
     * Pages the playlist in; the list asks it for more when scrolled to its end.
     */
    public VideoDetailListViewModel listViewDataSource;
    public boolean autoplay = true;
    public boolean playerReady;
    public boolean isPaused;
    public Binder binder;
    public Animator animator;

    public VideoDetailView(Context context) {
        this(context, null);
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppUiKt.inflateInto(this, R.layout.layout_video_detail);
        listView = findViewById(R.id.float_recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addItemDecoration(new VideoDetailItemDecoration(this));
        listView.addOnScrollListener(new VideoDetailScrollListener(this));
        listView.setOnTouchListener(new VideoDetailTouchListener(this));
    }

    public int dpToPx(int dp) {
        return (int) AppUtilsKt.dpToPx(dp);
    }

    public void updatePlayerState() {
        findViewById(R.id.videoPlayerView).setVisibility(playerReady ? VISIBLE : GONE);
    }

    public void pausePlayer() {
        if (binder != null) {
            binder.onPause();
        }
    }

    /**
     * Resumes a bound player unless the view is paused, hidden or animating.
     */
    public static void updatePlayback(VideoDetailView view) {
        if (view.binder != null && view.animator == null && !view.isPaused && view.isShown()) {
            view.binder.onResume();
        }
    }
}
