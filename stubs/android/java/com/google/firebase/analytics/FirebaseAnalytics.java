// Stand-in for Firebase Analytics' FirebaseAnalytics (the library is not available here): events,
// the user id and user properties are only recorded in memory, where tests can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<LoggedEvent> loggedEvents = new ArrayList<>();
    public final Map<String, String> userProperties = new LinkedHashMap<>();
    public String userId;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }

    public synchronized void setUserId(String id) { userId = id; }

    public synchronized void setUserProperty(String name, String value) { userProperties.put(name, value); }

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
