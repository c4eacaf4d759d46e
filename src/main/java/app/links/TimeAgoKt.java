/*
 * Turns a yyyy-MM-dd HH:mm:ss timestamp into a relative label. Times less than an hour old give a
 * just-now label, times under 24 hours give the whole hours followed by an hours-ago suffix, and
 * anything older gives the date as yyyy-MM-dd. Null, empty or unparsable input gives an empty
 * string.
 */
package app.links;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeAgoKt {
    public static final String formatTimeAgo(String str) {
        String result;
        if (str == null || str.length() == 0) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
            // Elapsed whole seconds, parsed in the default time zone. A future timestamp gives a
            // negative value and so the just-now label.
            long time = (new Date().getTime() - date.getTime()) / 1000;
            // The divisions are on longs and already truncate. Example: 9000 s gives 150 minutes,
            // then 2 hours, then 2 followed by the suffix.
            int floor = (int) Math.floor((time / 60) / 60);
            if (floor < 24) {
                if (floor > 0) {
                    result = floor + "小時前";
                } else {
                    result = "剛剛";
                }
                return result;
            }
            // Example: 30 hours ago gives 30, which fails the under-24 test, so only the date is
            // returned.
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (Exception unused) {
            return "";
        }
    }
}
