/*
 * Cleans up after the show animation of a NewsDetailView, whether it ends or is cancelled. It
 * clears showAnimator, sets animationState to -1 and registers the view again as a scroll-change
 * listener on its content view's tree observer. Start and repeat events are ignored.
 */
package app.detail.listener;

import android.animation.Animator;

import com.tormevia.nmg.widget.NewsDetailView;

public final class NewsDetailShowAnimListener implements Animator.AnimatorListener {

    public final NewsDetailView view;

    public NewsDetailShowAnimListener(final NewsDetailView view) {
        super();
        this.view = view;
    }

    @Override // android.animation.Animator$AnimatorListener
    public void onAnimationCancel(final Animator animation) {
        this.view.showAnimator = null;
        this.view.animationState = -1;
        // Removing first means the view ends up registered once, whether or not it was already
        // listening.
        this.view.contentView.getViewTreeObserver().removeOnScrollChangedListener(this.view);
        this.view.contentView.getViewTreeObserver().addOnScrollChangedListener(this.view);
    }

    @Override // android.animation.Animator$AnimatorListener
    public void onAnimationEnd(final Animator animation) {
        // End does the same cleanup as cancel, so both paths leave the view in the same state.
        this.view.showAnimator = null;
        this.view.animationState = -1;
        this.view.contentView.getViewTreeObserver().removeOnScrollChangedListener(this.view);
        this.view.contentView.getViewTreeObserver().addOnScrollChangedListener(this.view);
    }

    @Override // android.animation.Animator$AnimatorListener
    public void onAnimationRepeat(final Animator animation) {
    }

    @Override // android.animation.Animator$AnimatorListener
    public void onAnimationStart(final Animator animation) {
    }
}
