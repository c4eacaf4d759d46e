/*
 * Enumerates in-app page kinds, each constant paired with the short lowercase string that rawValue
 * holds and getRawValue returns.
 */
package com.tormevia.nmg.utils;

public enum AppPage {
    TAG("tag"),
    SEARCH("search"),
    IN_APP_BROWSING("iab"),
    KISS_DIRECTORY("kissdir"),
    iTRIAL("itrial");

    public final String rawValue;

    private AppPage(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return this.rawValue;
    }
}
