/*
 * A footer view that only inflates loading_footer into itself and keeps the constructing context
 * for getMContext. It has no binding or state of its own.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tormevia.jetsonews.R;

import app.ui.AppUiKt;

public final class LoadingFooter extends FrameLayout {
    public final Context context;

    public LoadingFooter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        AppUiKt.inflateInto(this, R.layout.loading_footer);
    }

    public final Context getMContext() {
        return this.context;
    }

}
