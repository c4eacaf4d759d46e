/*
 * Converts a fixed 211 dp card height to pixels once, when the class loads.
 */
package app.detail.listener;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class CardSizes {

    /**
     * The cast makes this float division, so a 480 dpi screen gives 480 / 160 * 211 = 633.
     */
    public static final float cardHeight = (float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * 211;

}
