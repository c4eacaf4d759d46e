/*
 * A WebView that measures to its full content height and coordinates horizontal swipes with an
 * enclosing ViewPager2. A touch the page accepts on ACTION_DOWN turns off the pager's user input.
 * Input comes back when the page overscrolls clamped at a horizontal edge, or when the gesture is
 * cancelled. findViewPager walks the parent chain on each call, so no pager is cached.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.viewpager2.widget.ViewPager2;

public class NoScrollWebView extends WebView {

    public NoScrollWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public NoScrollWebView(Context context, AttributeSet set) {
        super(context, set);
    }

    public NoScrollWebView(Context context) {
        super(context);
    }

    // Walks up the parents to the nearest ViewPager2.
    public final ViewPager2 findViewPager(ViewParent viewParent) {
        ViewPager2 viewPager2;

        if (viewParent != null) {
            if (viewParent instanceof ViewPager2) {
                viewPager2 = (ViewPager2) viewParent;
            }
            else
                viewPager2 = findViewPager(viewParent.getParent());
        } else
            viewPager2 = null;
        return viewPager2;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a large AT_MOST height so the full content is laid out.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }

    @Override
    public void onOverScrolled(int newX, int newY, boolean clampedHorizontally, boolean clampedVertically) {
        // The superclass runs first, then the pager is released. Vertical clamps leave it as it
        // is.
        super.onOverScrolled(newX, newY, clampedHorizontally, clampedVertically);
        // Hand swiping back to the pager once the page hits a horizontal edge.
        if (clampedHorizontally) {
            ViewPager2 findViewPager = findViewPager(getParent());
            if (findViewPager != null) {
                findViewPager.setUserInputEnabled(true);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewPager2 findViewPager;
        int action = event.getAction();
        // Lock the pager on ACTION_DOWN while the page handles the touch; release it on ACTION_CANCEL.
        if (action == MotionEvent.ACTION_DOWN) {
            // The pager is disabled only when the WebView consumes the down event.
            if (super.onTouchEvent(event)) {
                ViewPager2 findViewPager2 = findViewPager(getParent());
                if (findViewPager2 != null) {
                    findViewPager2.setUserInputEnabled(false);
                }
                return true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL && (findViewPager = findViewPager(getParent())) != null) {
            findViewPager.setUserInputEnabled(true);
        }
        return super.onTouchEvent(event);
    }
}
