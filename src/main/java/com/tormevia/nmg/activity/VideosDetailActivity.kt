/*
 * Views are wired in initViews and data in initData through viewModel.launch. The video to play is
 * the first one passed as JSON, or else one fetched by its id. It is played and its playlist
 * selected, and the cached playlists are refreshed when stale before the view gets them. The video
 * rows come from viewModel.videos, and resume and pause switch playback through isPaused.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.view.View
import app.links.NewsUrlKt
import app.links.PlayListCache
import app.links.ShareHelper
import app.util.setClickListener
import com.google.gson.Gson
import com.tormevia.jetsonews.R
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.viewmodel.VideoDetailListViewModel
import com.tormevia.nmg.widget.VideoDetailView

/**
 * Plays the video that was passed in (or, from a push, the one its id names) above the videos of
 * its playlist. The playlists come from PlayListCache while it is fresh.
 */
class VideosDetailActivity : BaseViewModelActivity<VideoDetailListViewModel>() {
    private val repository = RepositoryImp()
    lateinit var videoDetailView: VideoDetailView

    override fun getLayoutResId() = R.layout.activity_videos_detail

    /**
     * Null while the view has no video.
     */
    override fun getScreenName(): String? = videoDetailView.video?.title

    override fun getRoutePath(): String? = videoDetailView.video?.let { NewsUrlKt.buildVideoUrl(it) }

    override fun getViewModelClass() = VideoDetailListViewModel::class.java

    override fun initViews() {
        videoDetailView = findViewById(R.id.video_detail_view)
        videoDetailView.listViewDataSource = viewModel
        viewModel.videos.observe(this) { videoDetailView.setVideos(it) }
        findViewById<View>(R.id.rl_back).setClickListener { finish() }
        findViewById<View>(R.id.rl_share).setClickListener { share() }
    }

    override fun initData() {
        // Without an "id" extra nothing loads, even when videos were passed.
        val id = intent.getStringExtra("id") ?: return
        // Only the first element counts. The push start puts no "videos", and an empty array or a
        // null first element also falls back to fetching by id.
        val passed = intent.getStringExtra("videos")?.let { Gson().fromJson(it, Array<VideoData?>::class.java).firstOrNull() }
        viewModel.launch {
            val video = passed ?: repository.getVideoById(id)
            videoDetailView.playVideo(video)
            videoDetailView.selectPlayList(video.playlist_id)
            // Saving first means the playlists read next are the fresh ones.
            if (!PlayListCache.isFresh()) PlayListCache.save(repository.getPlayList().playlists)
            videoDetailView.setPlayLists(PlayListCache.playLists)
        }
    }

    /** Shares as a video row does; nothing happens before the video is known or without its universal_url. */
    private fun share() {
        val video = videoDetailView.video ?: return
        val url = video.universal_url ?: return
        ShareHelper.instance.share(this, url, video.id.toString(), "0", video.title, NewsUrlKt.buildVideoUrl(video), video.share_title, null)
    }

    override fun onResume() {
        super.onResume()
        // Cleared before updatePlayback so that it sees the screen as active again.
        videoDetailView.isPaused = false
        VideoDetailView.updatePlayback(videoDetailView)
    }

    override fun onPause() {
        super.onPause()
        videoDetailView.isPaused = true
        videoDetailView.pausePlayer()
    }

    companion object {
        fun start(context: Context, id: String, fromPush: Boolean) {
            context.startActivity(Intent(context, VideosDetailActivity::class.java)
                .putExtra("id", id).putExtra("from_push", fromPush))
        }

        /**
         * The whole list is serialized, though initData reads only its first element.
         */
        fun start(context: Context, id: Int, title: String?, videos: List<VideoData>, fromList: Boolean) {
            context.startActivity(Intent(context, VideosDetailActivity::class.java)
                .putExtra("id", id.toString()).putExtra("title", title).putExtra("videos", Gson().toJson(videos))
                .putExtra("from_list", fromList))
        }
    }
}
