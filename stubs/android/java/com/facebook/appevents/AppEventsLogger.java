// Stand-in for the Facebook SDK's AppEventsLogger (the SDK is not rebuilt here): logs nothing.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }
}
