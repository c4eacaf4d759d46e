/*
 * A snapshot of when an interstitial was last shown and how many times it has been shown.
 * isLimitReached compares it with an InterstitialAdConfig's daily maximum, using the current date.
 */
package app.links;

import com.tormevia.nmg.model.InterstitialAdConfig;

import java.util.Calendar;
import java.util.Date;

public final class InterstitialFrequency {
    public final Date lastShownTimestamp;
    public final int shownCount;

    public InterstitialFrequency(Date lastShownTimestamp, int shownCount) {
        this.lastShownTimestamp = lastShownTimestamp;
        this.shownCount = shownCount;
    }

    public final boolean isLimitReached(InterstitialAdConfig interstitialAdConfig) {
        // Both calendars use the device's default time zone, so the day boundary follows local
        // time.
        Date date = new Date();
        Date date2 = this.lastShownTimestamp;
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTime(date2);
        // Same calendar day: equal day of year and year.
        boolean sameDay = instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR) && instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR);
        // With max_per_day 3: a shownCount of 3 last shown today gives true. A shownCount of 5
        // last shown yesterday gives false, because a count from another day never blocks.
        if (!sameDay || this.shownCount < interstitialAdConfig.getMax_per_day()) {
            return false;
        }
        return true;
    }
}
