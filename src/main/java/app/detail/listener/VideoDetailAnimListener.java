/*
 * When a VideoDetailView animation ends or is cancelled, clears the view's animator and calls
 * VideoDetailView.updatePlayback. Start and repeat events do nothing.
 */
package app.detail.listener;

import android.animation.Animator;

import com.tormevia.nmg.widget.VideoDetailView;

public final class VideoDetailAnimListener implements Animator.AnimatorListener {

    public final VideoDetailView view;

    public VideoDetailAnimListener(final VideoDetailView view) {
        super();
        this.view = view;
    }

    @Override // android.animation.Animator$AnimatorListener
    public void onAnimationCancel(final Animator animation) {
        // Cleared before updatePlayback runs, so that call already finds animator null.
        this.view.animator = null;
        VideoDetailView.updatePlayback(this.view);
    }

    @Override // android.animation.Animator$AnimatorListener
    public void onAnimationEnd(final Animator animation) {
        // End mirrors cancel, so playback is updated however the animation stops.
        this.view.animator = null;
        VideoDetailView.updatePlayback(this.view);
    }

    @Override // android.animation.Animator$AnimatorListener
    public void onAnimationRepeat(final Animator animation) {
    }

    @Override // android.animation.Animator$AnimatorListener
    public void onAnimationStart(final Animator animation) {
    }
}
