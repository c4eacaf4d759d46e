/*
 * A YouTube player listener that, once the player reports ready, cues the stored video from second
 * 0 without starting playback.
 */
package app.detail.listener;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

public final class CueVideoAction extends AbstractYouTubePlayerListener {
    public final String videoId;

    public CueVideoAction(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        youTubePlayer.cueVideo(videoId, 0);
    }

}
