/*
 * A vertical, non-reversed linear layout manager whose smooth scrolls end with the target item
 * aligned to the top of the list.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class SmoothScrollLayoutManager extends LinearLayoutManager {
    public SmoothScrollLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made on each call with the list's context and started toward the
        // requested position.
        SmoothScrollLayoutManager.SmoothScroller smoothScroller = new SmoothScrollLayoutManager.SmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public final class SmoothScroller extends LinearSmoothScroller {
        public SmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer LinearLayoutManager, which gives the direction toward the
            // target position.
            return SmoothScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        // Snap the target item to the top.
        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
