/*
 * Builds a player for a VideoDetailView once the OneSDK is ready, using the view's autoplay
 * setting and the stored URL. Each stage first checks that the view is still attached to a window.
 * When the player is built, the view is marked ready and a new Binder joins the videoPlayerView
 * viewport to the player. A feedback handler keeps the parent from intercepting touches during a
 * seek. The player is paused if the view is paused or hidden, and then updatePlayback runs.
 */
package app.detail.listener;

import android.util.Log;
import android.view.View;

import com.aol.mobile.sdk.player.Binder;
import com.aol.mobile.sdk.player.OneSDK;
import com.aol.mobile.sdk.player.OneSDKBuilder;
import com.aol.mobile.sdk.player.Player;
import com.aol.mobile.sdk.player.view.DefaultFeedbackHandler;
import com.aol.mobile.sdk.player.view.PlayerView;
import com.tormevia.nmg.R;
import com.tormevia.nmg.widget.VideoDetailView;

import kotlin.jvm.internal.Intrinsics;

/**
 * 视频播放的回调
 */
public final class VideoSdkCallback implements OneSDKBuilder.Callback {
    public final VideoDetailView view;
    public final String videoUrl;

    public VideoSdkCallback(VideoDetailView videoDetailView, String videoUrl) {
        this.view = videoDetailView;
        this.videoUrl = videoUrl;
    }

    @Override // com.aol.mobile.sdk.player.OneSDKBuilder.Callback
    public void onFailure(Exception exc) {
        Intrinsics.checkNotNullParameter(exc, "error");
        // Failures are only logged under the view's tag; no player is built and playerReady is
        // left unchanged.
        Log.d(this.view.tag, Intrinsics.stringPlus("OneSDKBuilder.Callback error: ", exc.getMessage()));
    }

    @Override // com.aol.mobile.sdk.player.OneSDKBuilder.Callback
    public void onSuccess(OneSDK oneSDK) {
        Intrinsics.checkNotNullParameter(oneSDK, "oneSDK");
        Log.d(this.view.tag, "OneSDK Success");
        // A view that is detached before the SDK is ready skips building the player altogether.
        if (this.view.isAttachedToWindow()) {
            // The view's autoplay value is passed to the builder, so it decides whether playback
            // starts on its own.
            oneSDK.createBuilder().setAutoplay(this.view.autoplay).buildForVideo(this.videoUrl, new Player.Callback() {
                @Override
                public void error(Exception exc) {
                    Intrinsics.checkNotNullParameter(exc, "e");
                    Log.d(view.tag, Intrinsics.stringPlus("Player.Callback error: ", exc.getMessage()));
                }

                @Override
                public void success(Player player) {
                    Intrinsics.checkNotNullParameter(player, "player");
                    Log.d(view.tag, "Player Success");
                    // Checked again because the view can detach while the player is built; in that
                    // case nothing is bound and playerReady stays as it was.
                    if (view.isAttachedToWindow()) {
                        view.playerReady = true;
                        view.updatePlayerState();
                        view.binder = new Binder();
                        Binder i = view.binder;
                        if (i != null) {
                            i.setPlayerViewport((PlayerView) view.findViewById(R.id.videoPlayerView));
                        }
                        Binder i2 = view.binder;
                        if (i2 != null) {
                            i2.setPlayer(player);
                        }
                        Binder i3 = view.binder;
                        if (i3 != null) {
                            // The handler keeps the seek gesture with the player: the parent may
                            // not intercept touches from the start of a seek until onSeekStopped.
                            i3.setFeedbackHandler(new DefaultFeedbackHandler() {
                                @Override
                                public void onSeekStarted(Player player) {
                                    Intrinsics.checkNotNullParameter(player, "player");
                                    view.getParent().requestDisallowInterceptTouchEvent(true);
                                    super.onSeekStarted(player);
                                }

                                @Override
                                public void onSeekStopped(Player player) {
                                    Intrinsics.checkNotNullParameter(player, "player");
                                    // Once the seek stops, the parent may intercept touches again;
                                    // the default handling still runs after that.
                                    view.getParent().requestDisallowInterceptTouchEvent(false);
                                    super.onSeekStopped(player);
                                }

                                @Override
                                public void onSeekTo(Player player, double position) {
                                    Intrinsics.checkNotNullParameter(player, "player");
                                    // A direct seek also blocks interception, and only
                                    // onSeekStopped lifts it.
                                    view.getParent().requestDisallowInterceptTouchEvent(true);
                                    super.onSeekTo(player, position);
                                }
                            });
                        }
                        // The player is paused if the view is paused, not visible, or its window is not visible.
                        if (view.isPaused || view.getVisibility() != View.VISIBLE || view.getWindowVisibility() != View.VISIBLE) {
                            view.pausePlayer();
                        }
                        // Runs after every successful bind, after any pause, so playback is worked
                        // out with the player in place.
                        VideoDetailView.updatePlayback(view);
                    }
                }
            });
        }
    }
}
