/*
 * A home video card that opens VideosDetailActivity when ll_video_card is tapped and shares the
 * video from tv_share. Binding goes through VideoRowsKt.bindVideoRow with an
 * ItemVideoWordingAdListener factory, and both handlers are attached only when that call returns
 * false.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tormevia.jetsonews.R;
import com.tormevia.nmg.activity.VideosDetailActivity;
import com.tormevia.nmg.model.NmgMessageEvent;
import com.tormevia.nmg.model.VideoData;

import app.detail.listener.ItemVideoWordingAdListener;
import app.links.NewsUrlKt;
import app.links.ShareHelper;
import app.ui.AppUiKt;
import app.util.AppUtilsKt;
import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

public final class ItemVideo extends FrameLayout {
    public final Context context;

    public ItemVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        AppUiKt.inflateInto(this, R.layout.item_video);
    }

    public static final void onVideoClick(ItemVideo this$0, VideoData itemData, View view) {
        EventBus.getDefault().post(new NmgMessageEvent.HomePageInteracted());
        Context mContext = this$0.getMContext();
        // The detail screen receives a list holding only this video, after HomePageInteracted is
        // posted.
        VideoData[] videoDataArr = {itemData};
        VideosDetailActivity.Companion.start(mContext, itemData.getId(), itemData.getTitle(), CollectionsKt.listOf(videoDataArr), true);

    }

    /**
     * Does nothing when the view has no context or the video has no universal URL. Otherwise it
     * shares with the id as a string, "0", the title, the URL built by buildVideoUrl, the share
     * title and null.
     */
    public static final void onShareClick(ItemVideo this$0, VideoData itemData, View view) {
        Context context2 = this$0.getContext();
        if (context2 != null) {
            String universal_url = itemData.getUniversal_url();
            if (universal_url != null) {
                ShareHelper.instance.share(context2, universal_url, String.valueOf(itemData.getId()), "0", itemData.getTitle(), NewsUrlKt.buildVideoUrl(itemData), itemData.getShare_title(), null);
            }
        }
    }

    public final Context getMContext() {
        return this.context;
    }

    /**
     * Home row of a video list: the banner of an ad item, else the card; a tap opens the video,
     * the share button shares it.
     */
    public final void bindItem(VideoData itemData, String adUnitId, String screenName) {
        // Past this early return, two listeners are set, unlike the single tap handler of
        // ItemStyleListVideo.
        if (VideoRowsKt.bindVideoRow(this, itemData, adUnitId, screenName, (enabled, options, adView) -> new ItemVideoWordingAdListener(enabled, options, itemData, this, adView))) return;
        AppUtilsKt.setClickListener(findViewById(R.id.ll_video_card), v -> onVideoClick(this, itemData, v));
        AppUtilsKt.setClickListener(findViewById(R.id.tv_share), v -> onShareClick(this, itemData, v));
    }

}
