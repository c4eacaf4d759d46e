/*
 * Detects whether an activity's status bar is translucent, from the theme attribute or the window
 * flag. If it is, a hidden, semi-transparent black view as tall as the status bar is added to the
 * top of the decor view and kept in a public field.
 */
package app.ui.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarHelper {
    public boolean translucent;
    public View statusBarView;

    @TargetApi(19)
    public StatusBarHelper(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup viewGroup = (ViewGroup) window.getDecorView();

        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        try {
            // A missing attribute reads as false; the finally block recycles the TypedArray even
            // if reading throws.
            this.translucent = ta.getBoolean(0, false);
        } finally {
            ta.recycle();
        }
        int winFlags = window.getAttributes().flags;
        int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // The window flag also counts, so translucency set in code rather than the theme is
        // detected.
        if ((winFlags & flagTranslucentStatus) != 0) {
            this.translucent = true;
        }

        if (this.translucent) {
            this.statusBarView = new View(activity);
            int result = 0;
            // 创建一个假的 statusbar
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // If the platform dimen isn't found, the height stays 0 and the view takes no space.
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, result);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
            this.statusBarView.setLayoutParams(params);
            // 给 statusbar 设置颜色 -1728053248
            this.statusBarView.setBackgroundColor(Color.parseColor("#99000000"));
            // GONE keeps the view hidden and out of layout until its visibility is changed.
            this.statusBarView.setVisibility(View.GONE);

            // Appended last, so it draws above the decor view's earlier children.
            viewGroup.addView(this.statusBarView);
        }
    }
}
