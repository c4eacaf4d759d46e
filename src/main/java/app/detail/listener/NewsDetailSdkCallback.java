/*
 * Builds a player for a NewsDetailView once the OneSDK is ready. Failures at either stage are only
 * logged under the view's tag. When the player succeeds, the view is marked ready and its player
 * state updated. A new Binder then joins the videoPlayerView viewport to the player, pauses at
 * once if the view is paused or stopped, and NewsDetailView.onPlayerBound runs last.
 */
package app.detail.listener;

import android.util.Log;

import com.aol.mobile.sdk.player.Binder;
import com.aol.mobile.sdk.player.OneSDK;
import com.aol.mobile.sdk.player.OneSDKBuilder;
import com.aol.mobile.sdk.player.Player;
import com.aol.mobile.sdk.player.view.PlayerView;
import com.tormevia.nmg.R;
import com.tormevia.nmg.widget.NewsDetailView;

import kotlin.jvm.internal.Intrinsics;

public final class NewsDetailSdkCallback implements OneSDKBuilder.Callback {

    public final NewsDetailView detailView;

    public final String videoUrl;

    public NewsDetailSdkCallback(final NewsDetailView detailView, final String videoUrl) {
        super();
        this.detailView = detailView;
        this.videoUrl = videoUrl;
    }

    @Override // com.aol.mobile.sdk.player.OneSDKBuilder$Callback
    public void onFailure(final Exception error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.d(this.detailView.tag, Intrinsics.stringPlus("OneSDKBuilder.Callback error: ", error.getMessage()));
    }

    @Override // com.aol.mobile.sdk.player.OneSDKBuilder$Callback
    public void onSuccess(final OneSDK oneSDK) {
        Intrinsics.checkNotNullParameter(oneSDK, "oneSDK");
        Log.d(this.detailView.tag, "OneSDK Success");
        // buildForVideo reports its result through the anonymous Player.Callback below.
        oneSDK.createBuilder().buildForVideo(this.videoUrl, new Player.Callback() {

            @Override
            public void error(final Exception e) {
                Intrinsics.checkNotNullParameter(e, "e");
                Log.d(detailView.tag, Intrinsics.stringPlus("Player.Callback error: ", e.getMessage()));
            }

            @Override
            public void success(final Player player) {
                Intrinsics.checkNotNullParameter(player, "player");
                Log.d(detailView.tag, "Player Success");
                // The view is marked ready and updatePlayerState runs before any binder exists, so
                // that call happens before the player is bound.
                detailView.setVideoPlayerReady(true);
                detailView.updatePlayerState();
                // Each success stores a fresh Binder on the view, replacing any earlier one.
                detailView.binder = new Binder();
                Binder binder = detailView.binder;
                if(binder != null) {
                    binder.setPlayerViewport((PlayerView) detailView.findViewById(R.id.videoPlayerView));
                }
                binder = detailView.binder;
                if(binder != null) {
                    binder.setPlayer(player);
                }
                // A view paused or stopped while the player was being built has its binder paused
                // as soon as the player is attached.
                if(detailView.isPaused || detailView.isStopped) {
                    binder = detailView.binder;
                    if(binder != null) {
                        binder.onPause();
                    }
                }
                // Runs last, once the binder holds both the viewport and the player.
                NewsDetailView.onPlayerBound(detailView);
            }
        });
    }
}
