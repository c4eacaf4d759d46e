/*
 * A fixed view that inflates layout_member_exclusive into itself. Each of the three constructors
 * inflates it the same way: from code, from XML, and from XML with a style attribute. It has no
 * further state or binding.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tormevia.jetsonews.R;

public final class MemberExclusiveView extends FrameLayout {

    public MemberExclusiveView(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.layout_member_exclusive, this);
    }
    public MemberExclusiveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View.inflate(getContext(), R.layout.layout_member_exclusive, this);
    }
    public MemberExclusiveView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        View.inflate(getContext(), R.layout.layout_member_exclusive, this);
    }

}
