// Stand-in for lihang's ShadowLayout (the library is not available here): a plain FrameLayout,
// drawn without a shadow.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutBackground(int color) { setBackgroundColor(color); }
}
