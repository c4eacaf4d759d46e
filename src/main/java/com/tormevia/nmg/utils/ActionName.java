/*
 * Names two action kinds, each paired with the string stored in rawValue.
 */
package com.tormevia.nmg.utils;

public enum ActionName {
    IN_APP_BROWSING("app-iab"),
    IN_APP("inapp");

    public final String rawValue;

    private ActionName(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return this.rawValue;
    }
}
