/*
 * Shows one video at a time above a playlist: a tapped row or a playVideo call pauses and drops
 * the current Binder, hides the player view until playerReady, restarts the fade animator and
 * posts creation of a new player through VideoSdkCallback. Playlist tabs carry their id as the
 * view tag; markPlayList colours the one equal to playListId, and selectPlayList passes the id to
 * listViewDataSource, which must be set before a tab is tapped.
 */
package com.tormevia.nmg.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aol.mobile.sdk.player.Binder;
import com.aol.mobile.sdk.player.OneSDKBuilder;
import com.tormevia.jetsonews.R;
import com.tormevia.nmg.model.PlayList;
import com.tormevia.nmg.model.VideoData;
import com.tormevia.nmg.utils.TrackingManager;
import com.tormevia.nmg.viewmodel.VideoDetailListViewModel;

import app.detail.listener.VideoDetailAnimListener;
import app.detail.listener.VideoDetailItemDecoration;
import app.detail.listener.VideoDetailScrollListener;
import app.detail.listener.VideoDetailTouchListener;
import app.detail.listener.VideoSdkCallback;
import app.news.LoadMoreAdapter;
import app.ui.AppUiKt;
import app.util.AppUtilsKt;

import java.util.List;

import kotlin.Unit;

/**
 * The video detail screen: the AOL video player and the video's title above the playlist tabs,
 * the playlist and the comment field.
 */
public final class VideoDetailView extends FrameLayout {
    public final String tag = "VideoDetailView";
    public final RecyclerView listView;
    public final LoadMoreAdapter<VideoData> adapter = new LoadMoreAdapter<>(null);
    /**
     * Pages the playlist in; the list asks it for more when scrolled to its end.
     */
    public VideoDetailListViewModel listViewDataSource;
    public VideoData video;
    /**
     * Zero until selectPlayList runs, so at first only a tab with id 0 is marked.
     */
    public int playListId;
    public boolean autoplay = true;
    public boolean playerReady;
    public boolean isPaused;
    public Binder binder;
    /**
     * The running fade; updatePlayback resumes nothing while this is non-null.
     */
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
        adapter.layoutResId = R.layout.item_video_detail;
        adapter.itemBinder = (view, item, position) -> {
            ((TextView) view.findViewById(R.id.tv_video_name)).setText(item.getTitle());
            AppUtilsKt.requestManager(context).load(item.getThumbnail()).into((ImageView) view.findViewById(R.id.iv_video_cover));
            return Unit.INSTANCE;
        };
        // A tapped row replaces the current video in place; returning Unit satisfies the Kotlin
        // function type.
        adapter.onItemClickListener = (view, item) -> {
            playVideo(item);
            return Unit.INSTANCE;
        };
        listView.setAdapter(adapter);
    }

    /**
     * Shows the video's title and, once attached, builds a new player for it; the old player is
     * paused. The player fades in, and playback resumes once the fade ends.
     */
    public void playVideo(VideoData data) {
        video = data;
        ((TextView) findViewById(R.id.tv_video_title)).setText(data.getTitle());
        // Runs before binder is cleared, since pausePlayer acts on the old binder.
        pausePlayer();
        binder = null;
        playerReady = false;
        updatePlayerState();
        // Cancelled first so two fades never drive the player's alpha at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(findViewById(R.id.videoPlayerView), View.ALPHA, 0f, 1f).setDuration(300);
        animator.addListener(new VideoDetailAnimListener(this));
        animator.start();
        // Posted to the view's queue, so the SDK is built after this method returns; the callback
        // gets this view and the video URL.
        post(() -> new OneSDKBuilder(getContext()).create(new VideoSdkCallback(this, data.getVideo_url())));
        String id = String.valueOf(data.getId());
        // The id fills the first and fourth arguments with an empty second; String.valueOf turns a
        // null title into "null".
        TrackingManager.instance.viewVideo(id, "", String.valueOf(data.getTitle()), id, data.getPublished_time());
    }

    public void setVideos(List<VideoData> videos) {
        adapter.setItems(videos);
    }

    /**
     * One tab per playlist; a tab switches the list to its playlist.
     */
    public void setPlayLists(List<PlayList> playLists) {
        LinearLayout tabs = findViewById(R.id.ll_play_list);
        // Clears old tabs so a repeated call does not duplicate them.
        tabs.removeAllViews();
        for (PlayList playList : playLists) {
            TextView tab = new TextView(getContext());
            tab.setText(playList.getName());
            // Boxed to an Integer tag, which markPlayList matches against playListId by value.
            tab.setTag(playList.getId());
            tab.setPadding(dpToPx(8), dpToPx(6), dpToPx(8), dpToPx(6));
            tab.setOnClickListener(v -> selectPlayList(playList.getId()));
            tabs.addView(tab);
        }
        markPlayList();
    }

    public void selectPlayList(int id) {
        playListId = id;
        markPlayList();
        listViewDataSource.setPlayListId(id);
    }

    private void markPlayList() {
        LinearLayout tabs = findViewById(R.id.ll_play_list);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // equals autoboxes playListId, so tag 3 with playListId 3 is red #C62828 and every
            // other tab gray.
            tab.setTextColor(tab.getTag().equals(playListId) ? Color.parseColor("#C62828") : Color.GRAY);
        }
    }

    public int dpToPx(int dp) {
        // The int cast drops any fraction of a pixel.
        return (int) AppUtilsKt.dpToPx(dp);
    }

    public void updatePlayerState() {
        // GONE, not INVISIBLE, so the player takes no room until ready.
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
        // isShown is false when this view or any ancestor is not visible, or when it is detached.
        if (view.binder != null && view.animator == null && !view.isPaused && view.isShown()) {
            view.binder.onResume();
        }
    }
}
