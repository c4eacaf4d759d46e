/*
 * Process-wide static cache holding one playlist list and the time it was saved. isFresh reports
 * whether that save is at most 15 minutes old.
 */
package app.links;

import android.os.SystemClock;

import com.tormevia.nmg.model.PlayList;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.EmptyList;

public final class PlayListCache {
    /**
     * Shared by all callers, with no synchronization.
     */
    public static List<PlayList> playLists = EmptyList.INSTANCE;
    public static long savedAt = -1;

    public static final void reset() {
        save(EmptyList.INSTANCE);
        // This must come after save, because save stamps the current time. With savedAt set to -1,
        // a reset cache reads as stale.
        savedAt = -1;
    }

    public static final boolean isFresh() {
        // Example: saved at T, a check at T plus 900000 ms gives true, and one millisecond later
        // gives false. After reset, now minus -1 is far beyond the window.
        return Calendar.getInstance().getTime().getTime() - savedAt <= TimeUnit.MINUTES.toMillis(15);
    }

    public static final void save(List<PlayList> list) {
        playLists = list;
        savedAt = System.currentTimeMillis();
    }
}
