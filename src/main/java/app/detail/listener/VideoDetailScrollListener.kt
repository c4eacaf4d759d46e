/*
 * Asks the video detail's data source for more items when scrolling settles with the last row of
 * float_recycler_view in view. onScrolled records the last visible position, and
 * onScrollStateChanged reads it once scrolling goes idle.
 */
package app.detail.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormevia.nmg.R
import com.tormevia.nmg.widget.VideoDetailView

class VideoDetailScrollListener(val videoDetailView: VideoDetailView) : RecyclerView.OnScrollListener() {
    /**
     * Starts at 0, so an idle event before any scroll triggers loading only for a one-item list.
     */
    var lastVisiblePosition: Int? = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Load more once the last item has been reached
            if ((lastVisiblePosition!! + 1) == videoDetailView.findViewById<RecyclerView>(R.id.float_recycler_view).adapter?.itemCount) {
                videoDetailView.listViewDataSource?.loadDatas()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        lastVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    }
}
