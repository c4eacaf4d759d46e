/*
 * Scroll listener for paging content in a RecyclerView: a subclass supplies onLoadMore, which is
 * called at each 200 px step of accumulated vertical scroll. The running totals start over
 * whenever the user begins a new drag.
 */
package app.links;

import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Distance at which onLoadMore last fired; it advances in steps of exactly 200.
     */
    public int lastLoadTrigger;
    public int scrollDistance;

    public abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The user started dragging, so counting starts over.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            this.lastLoadTrigger = 0;
            this.scrollDistance = 0;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        // Calls onLoadMore once per 200 px of vertical scrolling.
        int distance = this.scrollDistance += i2;
        // Example: deltas of 150 and then 100 give 250, which is at least 200 more than 0, so
        // onLoadMore fires and the trigger moves to 200. A single 500 px jump fires only once, and
        // the next scroll event catches up. Upward scrolling has negative deltas and lowers the
        // total.
        if (distance - this.lastLoadTrigger >= 200) {
            this.lastLoadTrigger += 200;
            onLoadMore();
        }
    }
}
