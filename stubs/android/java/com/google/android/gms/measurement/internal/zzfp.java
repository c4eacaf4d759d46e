// Stand-in for an internal class of Firebase Analytics' measurement service (not available here),
// written from its callers (ArticleTextHelper.logInfo/logError/logWarning): zzau() gives the log,
// whose zzb()/zze()/zzk() channels (info, error, warning) take a message through zza.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public final class zzfp {
    private final Logger logger = new Logger();

    public Logger zzau() { return logger; }

    public static final class Logger {
        public Channel zzb() { return new Channel(Log.INFO); }

        public Channel zze() { return new Channel(Log.ERROR); }

        public Channel zzk() { return new Channel(Log.WARN); }
    }

    public static final class Channel {
        private final int priority;

        Channel(int priority) { this.priority = priority; }

        public void zza(String message) { Log.println(priority, "Measurement", message); }
    }
}
