/*
 * Wraps a single YouTubePlayerView, given a fixed id so it can be found by lookup, and registers
 * it as an observer of the passed lifecycle so it follows that lifecycle's events.
 */
package com.tormevia.nmg.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.tormevia.jetsonews.R

/**
 * Holds a YouTubePlayerView (R.id.youtube_player_view) tied to the given lifecycle.
 */
class YoutubeView(context: Context, attrs: AttributeSet?, lifecycle: Lifecycle) : FrameLayout(context, attrs) {
    init {
        addView(YouTubePlayerView(context).also {
            it.id = R.id.youtube_player_view
            lifecycle.addObserver(it)
        })
    }
}
