// Stand-in for hongyang's TagFlowLayout (the library is not available here): a FlowLayout filled
// from a TagAdapter, reporting taps through OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() { return adapter; }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(this::addTagViews);
        addTagViews();
    }

    public void setOnTagClickListener(OnTagClickListener listener) { this.onTagClickListener = listener; }

    /** True while the tags measure taller than the parent shows them. */
    public boolean isFolded() {
        return getParent() instanceof View && getMeasuredHeight() > ((View) getParent()).getHeight();
    }

    private void addTagViews() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = tagView(adapter, i);
            final int position = i;
            tagView.setOnClickListener(v -> {
                if (onTagClickListener != null) onTagClickListener.onTagClick(v, position, this);
            });
            addView(tagView);
        }
    }

    private <T> View tagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
