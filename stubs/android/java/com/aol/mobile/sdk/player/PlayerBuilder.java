// Stand-in for the AOL One SDK's player builder (the SDK is not available here): a build reports
// a new Player on the main looper.
package com.aol.mobile.sdk.player;

import android.os.Handler;
import android.os.Looper;

public final class PlayerBuilder {
    private boolean autoplay = true;

    PlayerBuilder() {}

    public PlayerBuilder setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public void buildForVideo(String videoId, Player.Callback callback) {
        Player player = new Player(autoplay);
        new Handler(Looper.getMainLooper()).post(() -> callback.success(player));
    }
}
