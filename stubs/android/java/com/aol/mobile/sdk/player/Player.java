// Stand-in for the AOL One SDK's Player (the SDK is not available here): it only keeps a playing
// flag.
package com.aol.mobile.sdk.player;

public final class Player {
    private final boolean autoplay;
    private boolean playing;

    Player(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public boolean isAutoplay() { return autoplay; }

    public boolean isPlaying() { return playing; }

    public void play() { playing = true; }

    public void pause() { playing = false; }

    public interface Callback {
        void success(Player player);

        void error(Exception e);
    }
}
