/*
 * Wraps any View as a RecyclerView holder and makes its string form end with the view's simple
 * class name.
 */
package app.detail.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GenericViewHolder<T extends View> extends RecyclerView.ViewHolder {

    public GenericViewHolder(T view) {
        super(view);
    }

    @Override
    public String toString() {
        return super.toString() + " " + itemView.getClass().getSimpleName();
    }

}
