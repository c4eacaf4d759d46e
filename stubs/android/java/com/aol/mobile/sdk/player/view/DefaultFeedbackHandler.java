// Stand-in for the AOL One SDK's DefaultFeedbackHandler (the SDK is not available here): the seek
// feedback hooks do nothing by default.
package com.aol.mobile.sdk.player.view;

import com.aol.mobile.sdk.player.Player;

public class DefaultFeedbackHandler {
    public void onSeekStarted(Player player) {}

    public void onSeekStopped(Player player) {}

    public void onSeekTo(Player player, double position) {}
}
