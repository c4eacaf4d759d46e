package app.detail.listener;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenDimens {

    // 211dp in pixels
    public static final float playerHeight;

    static {
        // Converts dp to px with density = densityDpi / 160. For example, at 480 dpi that is 3 ×
        // 211 = 633 px.
        playerHeight = ((float) Resources.getSystem().getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT * 211f;
    }

}
