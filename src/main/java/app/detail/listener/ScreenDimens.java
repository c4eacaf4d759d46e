package app.detail.listener;

import android.content.res.Resources;

public final class ScreenDimens {

    // 211dp in pixels
    public static final float playerHeight;

    static {
        // Converts dp to px with density = densityDpi / 160. For example, at 480 dpi that is 3 ×
        // 211 = 633 px.
        playerHeight = ((float) Resources.getSystem().getDisplayMetrics().densityDpi) / 160 * 211f;
    }

}
