/*
 * Adds vertical spacing around the items of a video detail list, in dp converted through the
 * detail view's dpToPx.
 */
package app.detail.listener;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevia.nmg.widget.VideoDetailView;

public final class VideoDetailItemDecoration extends RecyclerView.ItemDecoration {
    public final VideoDetailView detailView;

    public VideoDetailItemDecoration(VideoDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);

        // With a single item, position 0 takes the first branch, so it gets 25 dp on top and no
        // bottom space.
        int position = parent.getChildAdapterPosition(view);

        // Top spacing for every item; the first gets more, the last also gets bottom spacing
        if (position == 0) {
            outRect.set(0, detailView.dpToPx(25), 0, 0);
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, detailView.dpToPx(20), 0, detailView.dpToPx(25));
        } else {
            outRect.set(0, detailView.dpToPx(20), 0, 0);
        }
    }

}
