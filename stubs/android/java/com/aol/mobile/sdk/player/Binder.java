// Stand-in for the AOL One SDK's Binder (the SDK is not available here): binds a Player to a
// PlayerView; an autoplay player starts once both are set.
package com.aol.mobile.sdk.player;

import com.aol.mobile.sdk.player.view.DefaultFeedbackHandler;
import com.aol.mobile.sdk.player.view.PlayerView;

public final class Binder {
    private PlayerView playerView;
    private Player player;
    private DefaultFeedbackHandler feedbackHandler;

    public void setPlayerViewport(PlayerView playerView) {
        this.playerView = playerView;
        startIfReady();
    }

    public void setPlayer(Player player) {
        this.player = player;
        startIfReady();
    }

    public Player getPlayer() { return player; }

    public void setFeedbackHandler(DefaultFeedbackHandler feedbackHandler) { this.feedbackHandler = feedbackHandler; }

    public void onPause() {
        if (player != null) player.pause();
    }

    public void onResume() {
        if (player != null) player.play();
    }

    private void startIfReady() {
        if (playerView != null && player != null && player.isAutoplay()) player.play();
    }
}
