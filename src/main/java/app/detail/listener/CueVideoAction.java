package app.detail.listener;

import e.a.a.a.b.c.a;

public final class CueVideoAction extends a {
    public final String videoId;

    public CueVideoAction(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void h(e.a.a.a.b.a youTubePlayer) {
        // Passes the stored video id, with 0, to the given player.
        youTubePlayer.e(videoId, 0);
    }

}
