/*
 * A list-style video row, bound either from a search or bookmark MixtureData or from a VideoData
 * of a video list. The VideoData overload hands the item to VideoRowsKt.bindVideoRow with a
 * factory for a VideoWordingAdListener, and attaches the tap handler only when that call returns
 * false. Each tap handler posts HomePageInteracted on the default EventBus before opening
 * VideosDetailActivity.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormevia.jetsonews.R;
import com.tormevia.nmg.activity.VideosDetailActivity;
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.NmgMessageEvent;
import com.tormevia.nmg.model.VideoData;

import app.detail.listener.VideoWordingAdListener;
import app.links.TimeAgoKt;
import app.ui.AppUiKt;
import app.util.AppUtilsKt;
import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

public final class ItemStyleListVideo extends FrameLayout {
    public final Context context;

    public ItemStyleListVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        AppUiKt.inflateInto(this, R.layout.item_style_list_video);
    }

    public static final void onVideoClick(ItemStyleListVideo this$0, VideoData itemData, View view) {
        EventBus.getDefault().post(new NmgMessageEvent.HomePageInteracted());
        Context mContext = this$0.getMContext();
        // The list given to the detail screen holds only this one video.
        VideoData[] videoDataArr = {itemData};
        VideosDetailActivity.Companion.start(mContext, itemData.getId(), itemData.getTitle(), CollectionsKt.listOf(videoDataArr), true);
    }

    public static final void onMixtureVideoClick(ItemStyleListVideo this$0, MixtureData itemData, View view) {
        EventBus.getDefault().post(new NmgMessageEvent.HomePageInteracted());
        Context mContext = this$0.getMContext();
        // The id and title come from the mixture item, while the list holds its getVideoData()
        // result.
        VideoData[] videoDataArr = {itemData.getVideoData()};

        VideosDetailActivity.Companion.start(mContext, itemData.getId(), itemData.getTitle(), CollectionsKt.listOf(videoDataArr), true);
    }

    public final Context getMContext() {
        return this.context;
    }

    /**
     * Video row of a search result or bookmark; a tap opens the video.
     */
    public final void bindItem(MixtureData itemData) {
        AppUtilsKt.requestManager(this.context).load(itemData.getThumbnail()).into((TopCenterCropImageView) findViewById(R.id.iv_video_bg));
        ((TextView) findViewById(R.id.tv_video_title)).setText(itemData.getTitle());
        ((TextView) findViewById(R.id.tv_video_time)).setText(TimeAgoKt.formatTimeAgo(itemData.getPublished_time()));
        // Here the whole row is the tap target, whereas the VideoData overload uses only
        // ll_video_card.
        AppUtilsKt.setClickListener(this, v -> onMixtureVideoClick(this, itemData, v));
    }

    /**
     * List-style row of a video list: the banner of an ad item, else the video; a tap opens it.
     */
    public final void bindItem(VideoData itemData, String adUnitId, String screenName) {
        // When bindVideoRow returns true the method returns without attaching the tap handler. The
        // lambda builds the ad listener from the flag, options and ad view that bindVideoRow
        // passes in.
        if (VideoRowsKt.bindVideoRow(this, itemData, adUnitId, screenName, (enabled, options, adView) -> new VideoWordingAdListener(enabled, options, itemData, this, adView))) return;
        AppUtilsKt.setClickListener(findViewById(R.id.ll_video_card), v -> onVideoClick(this, itemData, v));
    }
}
